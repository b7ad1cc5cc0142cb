/*
 * Confirms a folder rename when the name row is clicked, and also when
 * FolderPopupWindow.exitEditing calls it; outside editing, a click does nothing. An empty name, or
 * one with characters outside ASCII letters, digits and the CJK range in the pattern, shows a
 * toast and leaves the popup in editing. A valid name restores the display look, unblocks the list
 * and hides the keyboard. Then it either reverts to the stored name when the new one matches an
 * existing shelf item, or saves the change, broadcasts a refresh and submits a folder task.
 */
package com.obletec.bplusc.bookshelf;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.obletec.bookshelf.BookShelfManager2;
import com.obletec.bookshelf.R;
import com.obletec.bookshelf.folder.FolderManager;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.regex.Pattern;

@NBSInstrumented
final class FolderNameToggleListener implements View.OnClickListener
{
	final FolderPopupWindow popup;

	FolderNameToggleListener(FolderPopupWindow folderPopupWindow)
	{
		this.popup = folderPopupWindow;
	}

	@Override
	public final void onClick(View view)
	{
		NBSEventTraceEngine.onClickEventEnter(view, this);
		if (popup.editing)
		{
			// The flag is also set for a malformed name, so in effect it means the name was
			// rejected, and the popup stays in editing.
			boolean nameIsEmpty = false;
			String newName = popup.nameEdit.getText().toString();
			if (StringUtils2.isEmpty(newName))
			{
				nameIsEmpty = true;
				ToastUtil.showToast(popup.context, popup.context.getResources().getString(
						com.obletec.web.R.string.folder_name_unable_empty));
			}
			else
			{
				// 名称含有字母、数字、汉字以外的字符时弹出提示
				boolean regFlag = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$").matcher(newName).matches();
				// "Books2" passes, while "My Books" fails on its space and "Sci-Fi" on its hyphen.
				if (regFlag == false)
				{
					ToastUtil.showToastWithDuration(popup.context, popup.context.getString(com.obletec.web.R.string.folder_name_hint), Toast.LENGTH_LONG);
					nameIsEmpty = true;
				}
			}

			if (!nameIsEmpty)
			{
				// 确定修改后的名字

				popup.nameEdit.setGravity(Gravity.CENTER);
				popup.nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, popup.context.getResources().getDimensionPixelSize(
						R.dimen.folder_popupwindow_name_edited_size));
				popup.editLine.setVisibility(View.GONE);

				popup.itemsController.setClickBlocked(false);
				popup.hideSoftInput();

				newName = popup.nameEdit.getText().toString();

				boolean sameName = false;
				// The duplicate check runs only for a changed name, so confirming the current name
				// again never reports a clash with itself.
				if (!newName.equals(popup.folder.getName()))
				{
					// 名字重复，则提示。
					BookShelfManager2.getInstance();
					if (BookShelfManager2.hasBookItem(newName))
					{
						sameName = true;
					}

					if (sameName)
					{
						ToastUtil.showToastWithDuration(popup.context, popup.context.getString(com.obletec.web.R.string.folder_name_repeat),
								Toast.LENGTH_LONG);
					}
				}

				if (sameName)
				{
					// On a clash the field is reset to the stored folder name and nothing is
					// saved.
					popup.nameEdit.setText(popup.folder.getName());
				}
				else
				{
					if (!newName.equals(popup.folder.getName()))
					{
						// 若有数据修改，保存,并更新最后修改时间
						popup.folder.setName(newName);
						popup.folder.setModifiedTime(System.currentTimeMillis());
						BookShelfManager2.getInstance();
						BookShelfManager2.saveFolder(popup.folder);
						// 发送刷新广播
						popup.sendRefreshBroadcast();
						FolderManager.submitFolderTask(2, popup.folder, null);
					}

				}
				// These last steps run for every accepted name, saved or reverted, so editing
				// always ends here.
				popup.nameEdit.setCursorVisible(false);
				popup.editing = false;
				popup.nameIcon.setBackgroundDrawable(popup.context.getResources().getDrawable(
						com.renvilia.reader.ui.R.drawable.folder_name_edit_icon));
			}

		}
		NBSEventTraceEngine.onClickEventExit();
		
	}
}
