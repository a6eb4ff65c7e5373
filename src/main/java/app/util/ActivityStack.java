/*
 * Keeps a static stack of activities that callers push and remove by hand. It can look an activity
 * up by class and finish every activity except those of one class. It also checks whether any
 * process with this app's package name runs at foreground importance. The stack is one public
 * static field shared by all callers, and finishAllExcept replaces it with a new object.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Stack;

public class ActivityStack {

    public static Stack<Activity> activityStack = new Stack<>();

	/**
	 * 判断当前应用程序是否处于后台
	 */
    public static boolean isAppInBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// When no process list is returned, the app is treated as being in the background.
		if (appProcesses == null)
			return true;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// 前台程序
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) return false;
		}

		return true;
	}

	public static Activity findActivity(Class<? extends Activity> activityClass) {
        // A Stack is iterated from bottom to top, so the earliest pushed activity of the class is
        // returned.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(activityClass)) {
                return activity;
            }
        }
        return null;
    }

	public static void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public static void addActivity(Activity activity) {
		// Only the top is compared: pushing A, B, A keeps all three, but pushing A twice in a row
		// keeps one.
		if (activityStack.size() > 0) {//如果栈顶Activity的类跟要添加的不一样则添加，否则不添加
			Class cls = activityStack.peek().getClass();
			if (cls != activity.getClass()) {
				activityStack.push(activity);
			}
		} else {//如果栈中没有，则直接加入
			activityStack.push(activity);
		}
	}

	/**
	 * 结束除指定类之外的所有Activity，栈中只保留指定类的Activity
	 * @param exceptClass 要保留的Activity类
	 */
    public static void finishAllExcept(Class<? extends Activity> exceptClass) {
		Stack<Activity> result = new Stack<>();
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(exceptClass)) {
				result.push(activity);
			} else {
				// Activities that are already finishing are not finished again, but they are still
				// left out of the new stack.
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
		// Any reference to the old stack object no longer sees later changes.
		activityStack = result;
	}
	
	
}
