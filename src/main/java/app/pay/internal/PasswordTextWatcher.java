/*
 * Feeds a GridPasswordView from a hidden input that keeps only the first character: the first
 * keystroke fills cell 0, and each later one, seen as two-character text, goes into the first
 * empty cell before the input is reset.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.migupaysdk.customview.passwordview.GridPasswordView;

public final class PasswordTextWatcher
  implements TextWatcher
{
  private GridPasswordView gridView;
  
  public PasswordTextWatcher(GridPasswordView gridView)
  {
    this.gridView = gridView;
  }
  
  @Override
  public final void afterTextChanged(Editable editable) {}
  
  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    if (text != null)
    {
      String input = text.toString();
      // Lengths other than 1 and 2, such as a cleared field, are ignored here.
      if (input.length() == 1)
      {
        this.gridView.passwordArr[0] = input;
        this.gridView.notifyTextChanged();
      }
      else if (input.length() == 2)
      {
        // the newly typed character goes into the first empty cell
        String newChar = input.substring(1);
        // If every cell is filled, the new character is dropped but the input is still reset.
        for (int i = 0; i < this.gridView.passwordArr.length; i++)
        {
          if (this.gridView.passwordArr[i] == null)
          {
            this.gridView.passwordArr[i] = newChar;
            this.gridView.viewArr[i].setText(newChar);
            this.gridView.notifyTextChanged();
            break;
          }
        }
        // the hidden input keeps only the first character
        this.gridView.inputView.removeTextChangedListener(this);
        // setText runs with this watcher detached so it does not re-enter onTextChanged; e.g. "37"
        // is reset to "3" while "7" stays in its cell.
        this.gridView.inputView.setText(this.gridView.passwordArr[0]);
        this.gridView.inputView.setSelection(1);
        this.gridView.inputView.addTextChangedListener(this);
      }
    }
  }
}
