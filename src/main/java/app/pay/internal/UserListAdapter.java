package app.pay.internal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;
import com.cmcc.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists under the user name field of the login page: the accounts signed in before (each with
 * a button that forgets it), or the completions of a mail address by its domain.
 */
public final class UserListAdapter extends BaseAdapter {
    private static final String[] MAIL_DOMAINS = {"139.com", "163.com", "126.com", "qq.com", "sina.com",
            "sohu.com", "hotmail.com", "gmail.com", "yahoo.com"};

    private final LoginActivity activity;
    /** True for the account history, false for mail completions. */
    private final boolean history;
    private final List<String> items = new ArrayList<String>();

    /** The mail completions. */
    public UserListAdapter(LoginActivity activity) {
        this.activity = activity;
        this.history = false;
        showAll();
    }

    /** The accounts signed in before. */
    public UserListAdapter(LoginActivity activity, List<String> users) {
        this.activity = activity;
        this.history = true;
        items.addAll(users);
    }

    /** Every domain completes the name typed before "@". */
    public final void showAll() {
        filter("");
    }

    /** The domains that start with what follows "@". */
    public final void filter(String domainStart) {
        items.clear();
        for (String domain : MAIL_DOMAINS) {
            if (domain.startsWith(domainStart)) {
                items.add(domain);
            }
        }
        notifyDataSetChanged();
    }

    private String userPart() {
        String text = LoginActivity.getUsernameEdit(activity).getText().toString();
        int at = text.indexOf('@');
        return at < 0 ? text : text.substring(0, at);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return history ? items.get(position) : userPart() + "@" + items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(
                ResourceUtil.getLayoutId(activity, "sso_listview_mail_item"), parent, false);
        TextView textView = (TextView) view.findViewById(ResourceUtil.getId(activity, "sso_login_listviewTv"));
        ImageView deleteView = (ImageView) view.findViewById(ResourceUtil.getId(activity, "sso_login_listviewImg"));
        final String text = (String) getItem(position);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.getUsernameEdit(activity).setText(text);
                LoginActivity.getUsernameEdit(activity).setSelection(text.length());
                if (history) {
                    LoginActivity.setHistoryFilled(activity, true);
                    LoginActivity.dismissHistoryPopupOf(activity);
                    LoginActivity.getPasswordEdit(activity).requestFocus();
                } else {
                    LoginActivity.dismissEmailPopupOf(activity);
                }
            }
        });
        deleteView.setVisibility(history ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryInfoUtils.removeUser(activity, text);
                items.remove(position);
                notifyDataSetChanged();
                if (items.isEmpty()) {
                    LoginActivity.dismissHistoryPopupOf(activity);
                }
            }
        });
        return view;
    }
}
