package com.obletec.bplusc.reader.fm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginHelper3;
import com.obletec.bplusc.reader.widget.RadioFMTitleBar;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.database.entity.RadioProgram;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * What the radio screen's two views share (RadioListView for live radio, FmPlayerView for FM
 * programmes): the title bar, the programme shown, the programme list, the buttons (previous,
 * play, next, favourite) and the sleep timer, as the RadioPanel that RadioFMService drives. The
 * buttons and the list send their RadioPanel.Action to the service as a start intent.
 */
public abstract class RadioPanelView extends LinearLayout implements RadioPanel {
    protected final RadioFMTitleBar toolbar;
    protected final TextView programTitle;
    protected final TextView programSubtitle;
    protected final TextView timerText;
    protected final LinearLayout buttonBar;
    private final Button preButton;
    private final Button playButton;
    private final Button nextButton;
    private final Button favorButton;
    final ListView programListView;
    private final ProgramAdapter adapter = new ProgramAdapter();
    private RadioProgram current;

    protected RadioPanelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        toolbar = new RadioFMTitleBar(context);
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toolbar.setGoBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RadioFMActivity.getInstance() != null) {
                    RadioFMActivity.getInstance().onBackPressed();
                }
            }
        });
        programTitle = addText(context, 18);
        programSubtitle = addText(context, 14);
        timerText = addText(context, 14);
        timerText.setVisibility(GONE);
        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(HORIZONTAL);
        preButton = addButton(context, R.string.radio_fm_pre, Action.pre);
        playButton = addButton(context, R.string.radio_fm_play, Action.play);
        nextButton = addButton(context, R.string.radio_fm_next, Action.next);
        favorButton = addButton(context, R.string.radio_fm_favor, Action.favor);
        programListView = new ListView(context);
        programListView.setAdapter(adapter);
        programListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = actionIntent(Action.program);
                intent.putExtra("RADIO", adapter.getItem(position));
                getContext().startService(intent);
            }
        });
    }

    /** Adds the button bar and the programme list below what the subclass has added. */
    protected final void addControls() {
        addView(buttonBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(programListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private TextView addText(Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setTextSize(sizeSp);
        text.setPadding(24, 8, 24, 8);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    private Button addButton(Context context, int textRes, final Action action) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioFMActivity activity = RadioFMActivity.getInstance();
                if (action == Action.favor) {
                    // Favourites need a signed-in user; RadioLoginCallback sends the change.
                    if (activity != null) {
                        LoginHelper3.checkLogin(activity, activity.loginListener);
                    }
                } else {
                    getContext().startService(actionIntent(action));
                }
            }
        });
        buttonBar.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    final Intent actionIntent(Action action) {
        Intent intent = new Intent(getContext(), RadioFMService.class);
        intent.putExtra("radioTag", action.ordinal());
        intent.putExtra("radio_type", RadioPlayerManager.getInstance().getContentType());
        return intent;
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    public final void setTitle(String title) {
        toolbar.setTitle(title);
    }

    /** Back from the screen: nothing of the view holds it, so it may go on. */
    public boolean handleBack() {
        return true;
    }

    public void release() {
        toolbar.release();
        adapter.programs.clear();
        current = null;
    }

    private Button button(Action action) {
        switch (action) {
            case pre:
                return preButton;
            case play:
                return playButton;
            case next:
                return nextButton;
            case favor:
                return favorButton;
            default:
                return null;
        }
    }

    @Override
    public void setButtonState(Action action, boolean state) {
        Button button = button(action);
        if (button == null) {
            return;
        }
        if (action == Action.play) {
            button.setText(state ? R.string.radio_fm_pause : R.string.radio_fm_play);
        } else if (action == Action.favor) {
            button.setText(state ? R.string.radio_fm_favored : R.string.radio_fm_favor);
            if (RadioFMActivity.getInstance() != null) {
                RadioFMActivity.getInstance().favorite = state;
            }
        } else {
            button.setEnabled(state);
        }
    }

    @Override
    public void setButtonVisible(Action action, boolean visible) {
        Button button = button(action);
        if (button != null) {
            button.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void showLoading(boolean loading) {
        RadioFMActivity activity = RadioFMActivity.getInstance();
        if (activity == null) {
            return;
        }
        if (loading) {
            activity.showLoadingDialog();
        } else {
            activity.hideLoadingDialog();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgramInfo(String title, String subtitle) {
        programTitle.setText(title);
        programSubtitle.setText(subtitle);
    }

    @Override
    public void showProgramTitle(String title) {
        programTitle.setText(title);
    }

    @Override
    public void showProgramList(List<RadioProgram> programs, boolean show, int selectedIndex, RadioProgram current) {
        adapter.programs.clear();
        if (programs != null) {
            adapter.programs.addAll(programs);
        }
        this.current = current;
        adapter.notifyDataSetChanged();
        programListView.setVisibility(show ? VISIBLE : GONE);
        if (selectedIndex >= 0 && selectedIndex < adapter.programs.size()) {
            programListView.setSelection(selectedIndex);
        }
    }

    @Override
    public void showTimer(ReaderAction option, long millis) {
        if (option == null) {
            timerText.setVisibility(GONE);
            return;
        }
        timerText.setVisibility(VISIBLE);
        timerText.setText(getResources().getString(R.string.radio_fm_timer_left, formatTime(millis)));
    }

    @Override
    public void showProgress(int position, int duration) {
    }

    protected static String formatTime(long millis) {
        long seconds = Math.max(millis, 0L) / 1000L;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The programme list: the time of each programme (when it has one) and its title. */
    private final class ProgramAdapter extends BaseAdapter {
        final List<RadioProgram> programs = new ArrayList<RadioProgram>();

        @Override
        public int getCount() {
            return programs.size();
        }

        @Override
        public RadioProgram getItem(int position) {
            return programs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            row.setPadding(24, 16, 24, 16);
            RadioProgram program = programs.get(position);
            String time = program.getStartTime() == null ? "" : clock(program.getStartTime()) + "-" + clock(program.getEndTime()) + "  ";
            row.setText(time + program.getTitle());
            boolean isCurrent = current != null && program.getTitle() != null && program.getTitle().equals(current.getTitle());
            row.setTextColor(isCurrent ? Color.rgb(0xD0, 0x40, 0x20) : Color.DKGRAY);
            return row;
        }

        private String clock(String time) {
            long millis = RadioUtils.parseTime(time);
            if (millis == 0L) {
                return time == null ? "" : time;
            }
            return new java.text.SimpleDateFormat("HH:mm", Locale.US).format(new java.util.Date(millis));
        }
    }
}
