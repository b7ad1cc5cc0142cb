/*
 * Bottom bar for the bookshelf arrange mode, with a delete button and a classify button whose
 * labels and colors follow how many books are selected. The owner passes the current count to
 * updateDeleteButton and updateClassifyButton, and it receives clicks through an ArrangerListener.
 * That listener has to be set with setListener before any click, because onClick calls it without
 * a null check. Both update methods write the same selectedCount field, so whichever ran last
 * decides which background the delete button gets when clicked.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.R;

public class ArrangerBookshelfBottomBar extends RelativeLayout
  implements View.OnClickListener
{
  public Context context;
  private Button deleteButton;
  private Button classifyButton;
  private ArrangerListener listener;
  private int selectedCount = 0;

  public ArrangerBookshelfBottomBar(Context context)
  {
    super(context);
    this.context = context;
    initViews();
  }

  public ArrangerBookshelfBottomBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  public ArrangerBookshelfBottomBar(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }

  /**
   * Inflates the layout into this view and wires both buttons. The zero-count labels are applied
   * only when inflation succeeds. Any exception is printed and swallowed, so construction still
   * completes.
   */
  private void initViews()
  {
    try
    {
      LayoutInflater.from(this.context).inflate(R.layout.arranger_bookshelf_bottom_bar_layout, this, true);
      this.deleteButton = ((Button)findViewById(R.id.arranger_bookshelf_delete));
      this.classifyButton = ((Button)findViewById(R.id.arranger_bookshelf_classify));
      this.deleteButton.setOnClickListener(this);
      this.classifyButton.setOnClickListener(this);
      updateDeleteButton(0);
      updateClassifyButton(0);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void onClick(View view)
  {
    // The classify case has no body, so it leaves the switch and runs the two lines after it. Any
    // other view hits default and returns without doing anything.
    switch (view.getId())
    {
    default:
      return;
    case R.id.arranger_bookshelf_delete:
      // A count of zero picks the plain background and any other count the blue one. The listener
      // is notified either way.
      if (this.selectedCount == 0)
        this.deleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.clean_bookshelf_positive_button_bg));
      else
        this.deleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.clean_bookshelf_positive_blue_button_bg));
      this.listener.onDeleteClick();
      return;
    case R.id.arranger_bookshelf_classify:
    }
    this.classifyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.clean_bookshelf_negative_button_bg));
    this.listener.onClassifyClick();
  }

  public final void setListener(ArrangerListener listener)
  {
    this.listener = listener;
  }

  public final void reset()
  {
    updateDeleteButton(0);
    updateClassifyButton(0);
    // Reset shows the bar again with both counts cleared.
    setVisibility(View.VISIBLE);
  }

  /**
   * A count of zero shows the fixed zero label and the default background color. Any other count
   * is substituted into a format string, so 3 fills the template's placeholder with 3, and the
   * button takes the click background color.
   */
  public final void updateDeleteButton(int count)
  {
    this.selectedCount = count;
    if (count == 0)
    {
      this.deleteButton.setText(getResources().getString(R.string.arranger_bookshelf_delete_0));
      this.deleteButton.setBackgroundColor(getResources().getColor(R.color.arrange_bookshelf_del_bg));
      return;
    }
    this.deleteButton.setText(String.format(getResources().getString(com.obletec.web.R.string.arranger_bookshelf_delete), new Object[] { Integer.valueOf(count) }));
    this.deleteButton.setBackgroundColor(getResources().getColor(com.obletec.web.R.color.dialog_positive_button_click_bg));
  }

  /**
   * Mirrors updateDeleteButton but changes the text color instead of the background, and it
   * overwrites the same selectedCount.
   */
  public final void updateClassifyButton(int count)
  {
    this.selectedCount = count;
    if (count == 0)
    {
      this.classifyButton.setText(getResources().getString(R.string.arranger_bookshelf_classify_0));
      this.classifyButton.setTextColor(getResources().getColor(R.color.arrange_bookshelf_del_bg));
      return;
    }
    this.classifyButton.setText(String.format(getResources().getString(com.obletec.web.R.string.arranger_bookshelf_classify), new Object[] { Integer.valueOf(count) }));
    this.classifyButton.setTextColor(getResources().getColor(R.color.arrange_bookshelf_del_click_bg));
  }
}
