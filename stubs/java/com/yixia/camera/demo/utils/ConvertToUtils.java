// Stand-in for the unit helper of the Yixia VCamera SDK demo (the package of the project's own
// com.yixia.camera.demo.log.Logger), which no registry serves and the repo lacks.
package com.yixia.camera.demo.utils;

import android.content.Context;

public class ConvertToUtils {

	public static int dipToPX(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
