/*
 * Home-screen Activity on top of WeexPageActivity, opened through start with the route
 * "main/Main". onCreate sets the base-class switches first, calls super, then makes the status bar
 * translucent in a way that depends on the SDK level. Leaving the app needs two back presses
 * within two seconds. findCachedView memoizes findViewById lookups in a lazily created map.
 */
package com.stone.jinduoduo

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.stone.jinduoduo.module.weex.WeexPageActivity
import org.jetbrains.anko.startActivity
import java.util.HashMap

class MainActivity : WeexPageActivity() {

    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and shows the toast.
     */
    private var lastBackPressTime: Long = 0

    companion object {
        fun start(ctx: Context) {
            // The route goes into the launch Intent as the "url" extra.
            ctx.startActivity<MainActivity>("url" to "main/Main")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These run before super.onCreate, so they are already set when the base onCreate runs.
        setToolbarEnabled(false)
        setAnimationEnabled(false)
        eventBusEnabled = true

        super.onCreate(savedInstanceState)

        // Below KitKat the status bar is left unchanged.
        setupStatusBar()
    }

    override fun initToolbar(toolbar: Toolbar) {
        toolbar.navigationIcon = null
        toolbar.title = "首页"

    }

    private fun setupStatusBar() {
        //设置状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                setupStatusBarLollipop()
            } else {
                setupStatusBarKitKat()
            }
        }
    }

    private fun setupStatusBarLollipop() {
        //5.0
        window.run {
            // A translucent status bar with opaque navigation; the first content child then stops
            // fitting system windows, so the content draws under the status bar.
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        val viewGroup = findViewById<View>(android.R.id.content) as ViewGroup
        //FrameLayout，fitsSystemWindow的布局
        val barView = viewGroup.getChildAt(0)
        if (barView != null) {
            //针对fitsSystemWindow的控件
            ViewCompat.setFitsSystemWindows(barView, false)
        }
    }

    private fun setupStatusBarKitKat() {
        //4.4
        //全屏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        val viewGroup = findViewById<View>(android.R.id.content) as ViewGroup
        //StatusBarView，实际是一个View
        val barView = viewGroup.getChildAt(0)
        // A first child exactly as tall as the status bar is treated as a placeholder bar and
        // removed. If the dimen lookup returns 0, a zero-height first child matches instead.
        if (barView != null && barView?.layoutParams != null
                && barView.layoutParams.height == getStatusBarHeight()) {
            //移除掉
            viewGroup.removeView(barView)
        }

        // Reads child 0 again because the removal may have moved the next child up.
        if (viewGroup.getChildAt(0) != null) {
            ViewCompat.setFitsSystemWindows(viewGroup.getChildAt(0), false)

        }
    }

    private fun getStatusBarHeight(): Int {
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) {
            resources.getDimensionPixelSize(resId)
        } else 0
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a toast shows at 10000 ms; a press at 11500 (1500 ms later) exits, while a
        // press at 12500 (2500 ms later) shows the toast again.
        if ((currentTime - lastBackPressTime) > 2000) {
            Toast.makeText(this, "再按一次退出" + resources.getString(R.string.app_name),
                    Toast.LENGTH_SHORT).run {
                show()
                lastBackPressTime = currentTime
            }
        } else {
            super.onBackPressed()
            finish()
        }
    }


    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // Null results are cached too, but a null entry causes a new findViewById call each time.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
