// Stand-in for the cocos2d-x engine's native Lua bridge behind SdkProxy.sdkCallBack: under Robolectric
// it keeps each callback as "func ret data", where a test reads what the scripts would receive.
package org.cocos2dx.lib;

import org.ixvitro.lib.SdkProxy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(SdkProxy.class)
public class ShadowSdkProxy {
	public static final List<String> callbacks = new CopyOnWriteArrayList<>();

	@Implementation
	protected static void sdkCallBack(String func, int ret, String data) {
		callbacks.add(func + " " + ret + " " + data);
	}
}
