/*
 * Displays one help article chosen by the page extra. bulid reads the page index and title from
 * the intent and assembles six article bodies from string resources. initViews then sets the
 * title, puts the selected body in the main text view, and shows or hides a block of extra label
 * rows that appear only for page 0. Both steps rerun on a configuration change, so the text is
 * rebuilt from current resources. Back is acted on at key release, and the Menu key is swallowed.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obletec.uilib.dragview.SupportActivity;
import com.obletec.utils.ResourceUtils;
import com.neusoft.track.util.Logger;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

public class HelpPage extends SupportActivity {

    /**
     * Article bodies indexed by the page extra, rebuilt from scratch by each bulid call.
     */
    private ArrayList<String> pages;
    /**
     * Index from the page extra, 0 when absent; it selects both the body and whether the extra
     * rows show.
     */
    private int pageIndex;
    /**
     * Title from the page_name extra, passed straight to the title bar; it is null when the extra
     * is missing.
     */
    private String pageName;
    /**
     * Main body text view; the fields below are the extra label rows used only by page 0.
     */
    private TextView txt;
    private TextView txt0;
    private TextView txt1;
    private TextView txt11;
    private TextView txt2;
    private TextView txt12;
    private TextView txt3;
    private TextView txt13;
    private TextView txt4;
    private TextView txt14;
    private TextView txt5;
    private TextView txt15;
    private TextView txt6;
    private TextView txt16;
    /**
     * Two full-width spaces used as a paragraph indent, repeated to push lines further right.
     */
    private String indent = "　　";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_page);

        // bulid must run before initViews, which reads pages, pageIndex and pageName.
        bulid();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills pages with six entries in fixed order, indices 0 to 5, reusing one builder that is
     * emptied before each page. Adding, removing or reordering pages shifts which article a given
     * page extra selects.
     */
    private void bulid() {
        Intent intent = getIntent();
        pageIndex = intent.getIntExtra("page", 0);
        pageName = intent.getStringExtra("page_name");
        pages = new ArrayList<String>();

        // 500 is only the initial capacity; the builder grows as needed for the long page 2.
        StringBuilder builder = new StringBuilder(500);

        // page 0
        builder.append(getString(com.obletec.web.R.string.helppage_text_1)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_1_1)).append("\n\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_1_2)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_1_2_1));
        // Page 0 has no indents; its label rows come from the separate text views set in
        // initViews.
        pages.add(builder.toString());

        // page 1
        builder.delete(0, builder.length());
        builder.append(indent).append(getString(com.obletec.web.R.string.helppage_text_fee_intrudction)).append("\n\n")
                .append(indent).append(getString(com.obletec.web.R.string.helppage_text_fee_intrudction2));
        pages.add(builder.toString());

        // page 2
        builder.delete(0, builder.length());
        // Page 2 is a plain run of strings separated by blank lines, with an extra blank line
        // before text_41.
        builder.append(getString(com.obletec.web.R.string.helppage_text_24)).append("\n")
                .append(getString(com.obletec.web.R.string.helppage_text_25)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_26)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_27)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_28)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_29)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_30)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_31)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_32)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_33)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_34)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_35)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_36)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_37)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_38)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_39)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_40)).append("\n\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_41)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_42)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_43)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_44)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_45)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_46));
        pages.add(builder.toString());

        // page 3
        builder.delete(0, builder.length());
        // Every paragraph here starts with an indent; the last two lines get four indents, and the
        // final one gets three more ASCII spaces, so they sit toward the right.
        builder.append(indent).append(getString(com.obletec.web.R.string.helppage_text_49)).append("\n\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_48)).append("\n\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_47)).append("\n\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_50)).append("\n\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_51)).append("\n\n\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_52)).append("\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_53)).append("\n\n\n").append(indent).append(indent)
                .append(indent).append(indent).append(getString(com.obletec.web.R.string.helppage_text_54)).append("\n").append(indent)
                .append(indent).append(indent).append(indent).append("   ").append(getString(com.obletec.web.R.string.helppage_text_55));
        pages.add(builder.toString());

        // page 4
        builder.delete(0, builder.length());
        // Page 4 mixes indented and flush lines; text_89 gets a double indent.
        builder.append(indent).append(getString(com.obletec.web.R.string.helppage_text_85)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_86)).append("\n")
                .append(getString(com.obletec.web.R.string.helppage_text_87)).append("\n")
                .append(getString(com.obletec.web.R.string.helppage_text_88)).append("\n").append(indent).append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_89)).append("\n")
                .append(getString(com.obletec.web.R.string.helppage_text_90));
        pages.add(builder.toString());

        // page 5
        builder.delete(0, builder.length());
        // Page 5 ends with the same right-shifted two-line block as page 3, built from text_68 and
        // text_69.
        builder.append(indent).append(getString(com.obletec.web.R.string.helppage_text_56)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_57)).append("\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_58)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_59)).append("\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_60)).append("\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_61)).append("\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_62)).append("\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_63)).append("\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_64)).append("\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_65)).append("\n\n")
                .append(getString(com.obletec.web.R.string.helppage_text_66)).append("\n").append(indent)
                .append(getString(com.obletec.web.R.string.helppage_text_67)).append("\n\n\n").append(indent).append(indent)
                .append(indent).append(indent).append(getString(com.obletec.web.R.string.helppage_text_68)).append("\n").append(indent)
                .append(indent).append(indent).append(indent).append("   ").append(getString(com.obletec.web.R.string.helppage_text_69));
        pages.add(builder.toString());
    }

    /**
     * Sets the title and body, then the visibility of all thirteen extra row views. Because this
     * can run again after a configuration change, every visibility is set explicitly rather than
     * left to layout defaults.
     */
    private void initViews() {
        setTitleBarText(pageName);
        Logger.debug("Tovian", "setTitle : " + getClass());
        txt = (TextView) findViewById(R.id.help_content);
        txt0 = (TextView) findViewById(R.id.help_software);
        txt1 = (TextView) findViewById(R.id.help_software1);
        txt11 = (TextView) findViewById(R.id.help_software11);
        txt2 = (TextView) findViewById(R.id.help_software2);
        txt12 = (TextView) findViewById(R.id.help_software12);
        txt3 = (TextView) findViewById(R.id.help_software3);
        txt13 = (TextView) findViewById(R.id.help_software13);
        txt4 = (TextView) findViewById(R.id.help_software4);
        txt14 = (TextView) findViewById(R.id.help_software14);
        txt5 = (TextView) findViewById(R.id.help_software5);
        txt15 = (TextView) findViewById(R.id.help_software15);
        txt6 = (TextView) findViewById(R.id.help_software6);
        txt16 = (TextView) findViewById(R.id.help_software16);
        txt.setTextColor(ResourceUtils.getColor(com.obletec.web.R.color.center_item_text_color));
        // Only the upper bound is checked: an index of 6 or more leaves the layout's own text,
        // while a negative index would make get throw.
        if (pageIndex < pages.size()) {
            txt.setText(pages.get(pageIndex));
        }
        // For page 0, every row is first made visible, then txt1 and txt11 are hidden again, so
        // eleven row views end up showing: txt0 plus the pairs 2/12 through 6/16.
        if (pageIndex == 0) {
            // 显示否
            txt0.setVisibility(View.VISIBLE);
            txt1.setVisibility(View.VISIBLE);
            txt11.setVisibility(View.VISIBLE);
            txt2.setVisibility(View.VISIBLE);
            txt12.setVisibility(View.VISIBLE);
            txt3.setVisibility(View.VISIBLE);
            txt13.setVisibility(View.VISIBLE);
            txt4.setVisibility(View.VISIBLE);
            txt14.setVisibility(View.VISIBLE);
            txt5.setVisibility(View.VISIBLE);
            txt15.setVisibility(View.VISIBLE);
            txt6.setVisibility(View.VISIBLE);
            txt16.setVisibility(View.VISIBLE);

            // 设置label
            txt0.setText(com.obletec.web.R.string.helppage_text_1_2_11);
            txt1.setVisibility(View.GONE); // 取消显示第一行label
            txt11.setVisibility(View.GONE);
            // Rows 2 to 6 pair by name: txtN takes text_1_2_(N+1) and txt1N takes text_1_2_(N+11),
            // so txt3 gets text_1_2_4 and txt13 gets text_1_2_14.
            txt2.setText(com.obletec.web.R.string.helppage_text_1_2_3);
            txt12.setText(com.obletec.web.R.string.helppage_text_1_2_13);
            txt3.setText(com.obletec.web.R.string.helppage_text_1_2_4);
            txt13.setText(com.obletec.web.R.string.helppage_text_1_2_14);
            txt4.setText(com.obletec.web.R.string.helppage_text_1_2_5);
            txt14.setText(com.obletec.web.R.string.helppage_text_1_2_15);
            txt5.setText(com.obletec.web.R.string.helppage_text_1_2_6);
            txt15.setText(com.obletec.web.R.string.helppage_text_1_2_16);
            txt6.setText(com.obletec.web.R.string.helppage_text_1_2_7);
            txt16.setText(com.obletec.web.R.string.helppage_text_1_2_17);
        } else {
            // Every other page hides all extra rows, including rows a previous page-0 pass made
            // visible.
            txt0.setVisibility(View.GONE);
            txt1.setVisibility(View.GONE);
            txt11.setVisibility(View.GONE);
            txt2.setVisibility(View.GONE);
            txt12.setVisibility(View.GONE);
            txt3.setVisibility(View.GONE);
            txt13.setVisibility(View.GONE);
            txt4.setVisibility(View.GONE);
            txt14.setVisibility(View.GONE);
            txt5.setVisibility(View.GONE);
            txt15.setVisibility(View.GONE);
            txt6.setVisibility(View.GONE);
            txt16.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the page on release; the press is consumed in onKeyDown and the release
        // here, so super never runs its own back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                finish();
            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back on the press keeps default handling from finishing early; the finish
        // happens in onKeyUp.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reached only when the activity handles the configuration change itself instead of being
        // recreated. Rebuilding re-reads the intent and the resource strings, so the same page is
        // shown with text for the new configuration.
        super.onConfigurationChanged(newConfig);
        bulid();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
