// Stand-in for the cocos2d-x engine's Java side (not rebuilt here): a plain Activity that lets
// GuoguoJP run. The engine's GL view and native bridges are left out.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
