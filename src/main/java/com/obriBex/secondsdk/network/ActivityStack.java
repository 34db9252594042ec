/*
 * Keeps one process-wide stack of activities that callers push, so they can later be finished one
 * by one, by exact class, from the top, or all at once before the process exits. Nothing is popped
 * on its own; an activity leaves the stack only through the finish methods.
 */
package com.obriBex.secondsdk.network;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity管理工具类
 *
 */
public class ActivityStack
{
	private static ActivityStack instance;
	private Stack<Activity> activityStack;

	public static ActivityStack getInstance()
	{
		if (instance == null)
			instance = new ActivityStack();
		return instance;
	}

	private void initStack()
	{
		if (activityStack == null)
			activityStack = new Stack<Activity>();
	}

	public void push(Activity activity)
	{
		initStack();
		activityStack.add(activity);
	}

	public Activity top()
	{
		// Stack.lastElement throws NoSuchElementException when the stack is empty, and finishTop
		// relies on this call too.
		return activityStack.lastElement();
	}

	public void finishActivity(Activity activity)
	{
		if (activity != null)
		{
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public void finishTop()
	{
		finishActivity(activityStack.lastElement());
	}

	/**
	 * 结束制定class的所有Activity
	 */
	public void finishActivitiesOf(Class<?> c)
	{
		List<Activity> acts = new ArrayList<Activity>();
		for (Activity activity : activityStack)
		{
			// The class must match exactly, so subclasses of c stay on the stack.
			if (activity.getClass().equals(c))
				acts.add(activity);
		}
		activityStack.removeAll(acts);
		for (Activity activity : acts)
		{
			finishActivity(activity);
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAll()
	{
		initStack();
		final int size = activityStack.size();
		for (int i = 0; i < size; i++)
		{
			if (null != activityStack.get(i))
			{
				Activity activity = activityStack.get(i);
				// Activities that are already finishing are skipped so finish is not requested
				// twice; the stack is cleared afterwards either way.
				if (!activity.isFinishing())
				{
					activity.finish();
				}
			}
		}
		activityStack.clear();
	}

	public void exitApp()
	{
		try
		{
			finishAll();
			System.exit(0);
		}
		catch (Exception e)
		{
		}
	}
}
