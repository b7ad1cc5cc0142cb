/*
 * Title bar for the bookshelf arrange mode, with a finish button and a select button that toggles
 * between select-all and cancel. No field holds the toggle state. Each click reads it back from
 * the button's current text, so the select and cancel strings must stay different. Clicks are
 * forwarded to an ArrangerListener, which must be set before the first click.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.uilib.view.CMToolBar;
import com.renvilia.reader.ui.R;

public class ArrangerBookshelfTitleBar extends CMToolBar
  implements View.OnClickListener
{
  public Context context;
  private Button finishButton;
  private Button selectButton;
  private TextView titleView;
  private ArrangerListener listener;
  
  public ArrangerBookshelfTitleBar(Context context)
  {
    super(context);
    this.context = context;
    initViews();
  }
  
  public ArrangerBookshelfTitleBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    initViews();
  }
  
  public ArrangerBookshelfTitleBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    initViews();
  }
  
  /**
   * Gives the select button its select label so that the first click selects everything. Any
   * exception during inflation is printed and swallowed.
   */
  private void initViews()
  {
    try
    {
      LayoutInflater.from(this.context).inflate(R.layout.arranger_bookshelf_title_bar_layout, this, true);
      this.finishButton = ((Button)findViewById(R.id.arranger_bookshelf_finish));
      this.selectButton = ((Button)findViewById(R.id.arranger_bookshelf_select));
      this.titleView = ((TextView)findViewById(R.id.arranger_bookshelf_title));
      this.finishButton.setOnClickListener(this);
      this.selectButton.setOnClickListener(this);
      setSelectButtonText(getResources().getString(com.obletec.web.R.string.arranger_bookshelf_select));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.arranger_bookshelf_finish:
      listener.onFinishClick();
      return;
    case R.id.arranger_bookshelf_select:
      // The button text tells whether it currently offers "select all" or "cancel"
      String str = ((Button)view).getText().toString();
      // A label equal to the select string triggers select-all and switches the label to cancel.
      // Any other text cancels the selection and switches the label back, so the listener calls
      // alternate, starting with select-all.
      if (getResources().getString(com.obletec.web.R.string.arranger_bookshelf_select).equals(str))
      {
        listener.onSelectAllClick();
        setSelectButtonText(getResources().getString(com.obletec.web.R.string.arranger_bookshelf_cancel));
        return;
      }
      listener.onCancelSelectClick();
      setSelectButtonText(getResources().getString(com.obletec.web.R.string.arranger_bookshelf_select));
      return;
    }
  }
  
  public final void setListener(ArrangerListener listener)
  {
    this.listener = listener;
  }
  
  public final void reset()
  {
    setSelectButtonText(getResources().getString(com.obletec.web.R.string.arranger_bookshelf_select));
    // Reset also returns the toggle to select, so the next click selects
    // everything.
    setVisibility(View.VISIBLE);
  }
  
  /**
   * Changing this text also changes what the next click does, since onClick chooses its action by
   * comparing this label.
   */
  public final void setSelectButtonText(String text)
  {
    this.selectButton.setText(text);
  }
}
