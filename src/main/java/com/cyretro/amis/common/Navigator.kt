package com.cyretro.amis.common

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cyretro.amis.R

/**
 * Điều hướng của một activity: thêm/bỏ fragment trong container và mở activity khác.
 */
class Navigator(private val activity: AppCompatActivity) {

    /**
     * Thêm fragment vào container. Khi addToBackStack thì nút quay lại (popFragment) bỏ nó đi.
     * typeAnimation: 0 là kiểu mặc định; 1 thì fragment trượt vào từ bên phải (và trượt ra khi quay lại).
     */
    fun addFragment(
        containerId: Int,
        fragment: Fragment,
        addToBackStack: Boolean = true,
        typeAnimation: Int = 0
    ) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        if (typeAnimation == 1) {
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
        }
        transaction.add(containerId, fragment, fragment::class.java.simpleName)
        if (addToBackStack) {
            transaction.addToBackStack(fragment::class.java.simpleName)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Bỏ fragment trên cùng; khi không còn fragment nào trong back stack thì đóng activity.
     */
    fun popFragment() {
        val fragmentManager = activity.supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else {
            activity.finish()
        }
    }

    fun startActivity(intent: Intent) {
        activity.startActivity(intent)
    }

    fun startActivity(clazz: Class<out Activity>) {
        startActivity(Intent(activity, clazz))
    }

    /**
     * Mở activity làm gốc của một task mới, các màn hình cũ bị đóng
     */
    fun startActivityAtRoot(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }

    fun startActivityAtRoot(clazz: Class<out Activity>) {
        startActivityAtRoot(Intent(activity, clazz))
    }

    fun finishActivity() {
        activity.finish()
    }
}
