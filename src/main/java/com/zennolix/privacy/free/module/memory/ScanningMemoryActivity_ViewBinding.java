/*
 * Binds the scan activity's counter and pointer fields from the given view and clears them again
 * in unbind. unbind works only once: it nulls the target first, so a second call throws
 * IllegalStateException.
 */
package com.zennolix.privacy.free.module.memory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.RaiseNumberAnimTextView;
import com.ralrilor.app.commonlib.widget.RotateImageView;

public class ScanningMemoryActivity_ViewBinding implements Unbinder {
	private ScanningMemoryActivity target;

	public ScanningMemoryActivity_ViewBinding(ScanningMemoryActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType fails when the id is missing or the view has another type, so
		// both fields are set once construction returns.
		target.tvMemory = Utils.findRequiredViewAsType(source, R.id.tv_memory, "field 'tvMemory'", RaiseNumberAnimTextView.class);
		target.ivPointer = Utils.findRequiredViewAsType(source, R.id.iv_pointer, "field 'ivPointer'", RotateImageView.class);
	}

	@Override
	public void unbind() {
		ScanningMemoryActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvMemory = null;
		target.ivPointer = null;
	}
}
