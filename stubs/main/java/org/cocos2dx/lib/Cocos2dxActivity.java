// Stand-in for the cocos2d-x engine's activity: no renderer and no native library, it only keeps
// the running activity where the engine's Java side hands it to the game's code.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	public static Cocos2dxActivity sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Cocos2dxHelper.init(this);
	}
}
