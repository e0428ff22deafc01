/*
 * Stand-in for the JPush client SDK (cn.jpush.android.api): the push service is a remote
 * service that is not rebuilt here, so only the members the app calls are written.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer of JPushInterface.setAlias; responseCode 0 is success.
 */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
