/*
 * Rejects an edit by restoring the text captured just before it. beforeTextChanged saves the old
 * text, onTextChanged checks the inserted range and the total length, and a rejected edit gets the
 * saved text written back. The editText's filtering flag brackets that write-back, so the watcher
 * ignores the change it causes itself.
 */
package com.lanvetec.du.bracelet.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * 监听RestrictEmojiEditText的输入：新输入的文字含Emoji表情（或超出lengthLimit）时恢复为上次的文字
 */
class EmojiTextWatcher implements TextWatcher {

	private final RestrictEmojiEditText editText;

	EmojiTextWatcher(RestrictEmojiEditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Skipped during a restore, so the saved copy stays the pre-edit text.
		if (!editText.filtering) {
			editText.lastText = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Deletions (count 0) are always allowed.
		if (editText.filtering || count == 0) {
			return;
		}
		String input = s.subSequence(start, start + count).toString();
		// A lengthLimit of 0 or below means no limit. The whole new text is measured, not just the
		// insertion.
		boolean tooLong = editText.lengthLimit > 0 && s.length() > editText.lengthLimit;
		if (RestrictEmojiEditText.containsEmoji(input) || tooLong) {
			editText.filtering = true;
			editText.setText(editText.lastText);
			// Puts the cursor back where the insertion started, capped to the restored length.
			// Example: restored text of 5 characters and start 8 put the cursor at 5.
			editText.setSelection(Math.min(start, editText.getText().length()));
			editText.filtering = false;
			// Only the emoji case shows a message; an over-long insertion is dropped silently.
			if (!tooLong) {
				Toast.makeText(editText.getContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
