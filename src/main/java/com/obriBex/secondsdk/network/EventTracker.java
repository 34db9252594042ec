/*
 * Reports SDK and game events to Adjust. Almost every method reads an event token with
 * Logger.getConfigValue under a key from StringCipher.decode, builds an AdjustEvent with that
 * token, attaches its arguments as callback parameters under decoded names, and sends it with
 * Adjust.trackEvent. Two methods instead choose the token by matching a prefixed argument against
 * a fixed list of candidates. onResume and onPause pass activity lifecycle calls on to Adjust. The
 * class is reached through a lazily created singleton, and no method reads or changes an instance
 * field.
 */
package com.obriBex.secondsdk.network;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.obriBex.secondsdk.GlobalApplication;
import com.obriBex.secondsdk.StringCipher;

public class EventTracker
{
	/**
	 * Created on the first getInstance call; no lock guards the null check.
	 */
	private static EventTracker instance;
	private String appToken = SdkConstants.APP_TOKEN;

	public static EventTracker getInstance()
	{
		if (instance == null)
		{
			instance = new EventTracker();
		}
		return instance;
	}

	/**
	 * Sends a purchase event with revenue and an order id. amount must parse as a float: "4.99"
	 * gives 4.99f, a non-numeric string throws NumberFormatException and null throws
	 * NullPointerException, in both cases before any event is built, so nothing is sent.
	 */
	public void trackPurchase(String type, String openId, String noticeStr, String level, String amount, String itemId, String outTradeNo)
	{
		float revenue = Float.valueOf(amount);
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		// The second argument of setRevenue is the currency code that Adjust records with the
		// amount.
		event.setRevenue(revenue, StringCipher.decode(""));
		// Adjust uses the order id to recognise repeated reports of the same transaction.
		event.setOrderId(outTradeNo);
		event.addCallbackParameter(StringCipher.decode(""), type);
		event.addCallbackParameter(StringCipher.decode(""), openId);
		event.addCallbackParameter(StringCipher.decode(""), itemId);
		event.addCallbackParameter(StringCipher.decode(""), noticeStr);
		event.addCallbackParameter(StringCipher.decode(""), level);
		// Both the name and the value of this last pair are constants, so every event sent from
		// here carries the same pair.
		event.addCallbackParameter(StringCipher.decode(""), StringCipher.decode(""));
		Adjust.trackEvent(event);
	}

	/**
	 * Overload with no revenue or order id: only the access token, pay id and role level are
	 * attached, followed by one constant pair.
	 */
	public void trackPurchase(String accessToken, String payId, String roleLevel)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), accessToken);
		event.addCallbackParameter(StringCipher.decode(""), payId);
		event.addCallbackParameter(StringCipher.decode(""), roleLevel);
		event.addCallbackParameter(StringCipher.decode(""), StringCipher.decode(""));
		Adjust.trackEvent(event);
	}

	/**
	 * trackInit, trackStartLoading, trackEndLoading, trackBasicEvent4, trackBasicEvent5,
	 * trackRegisterRequest and trackBasicEvent7 each send an event that has only a token and no
	 * parameters; they differ only in the config key read.
	 */
	public void trackInit()
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		Adjust.trackEvent(new AdjustEvent(token));
	}

	public void trackStartLoading()
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		Adjust.trackEvent(new AdjustEvent(token));
	}

	public void trackEndLoading()
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		Adjust.trackEvent(new AdjustEvent(token));
	}

	public void trackBasicEvent4()
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		Adjust.trackEvent(new AdjustEvent(token));
	}

	public void trackBasicEvent5()
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		Adjust.trackEvent(new AdjustEvent(token));
	}

	public void trackRegisterRequest()
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		Adjust.trackEvent(new AdjustEvent(token));
	}

	public void trackBasicEvent7()
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		Adjust.trackEvent(new AdjustEvent(token));
	}

	/**
	 * Attaches param1 and then param2, each under its own decoded name.
	 */
	public void trackRegisterSuccess(String param1, String param2)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), param1);
		event.addCallbackParameter(StringCipher.decode(""), param2);
		Adjust.trackEvent(event);
	}

	/**
	 * Login event that carries only the user id.
	 */
	public void onEventLogin(String uid)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), uid);
		Adjust.trackEvent(event);
	}

	/**
	 * trackRoleRegister, trackLevelFirst and trackVip5 share this shape, adding uid, serverId and
	 * roleId in that order; only the config key differs.
	 */
	public void trackRoleRegister(String uid, String serverId, String roleId)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), uid);
		event.addCallbackParameter(StringCipher.decode(""), serverId);
		event.addCallbackParameter(StringCipher.decode(""), roleId);
		Adjust.trackEvent(event);
	}

	public void trackLevelFirst(String uid, String serverId, String roleId)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), uid);
		event.addCallbackParameter(StringCipher.decode(""), serverId);
		event.addCallbackParameter(StringCipher.decode(""), roleId);
		Adjust.trackEvent(event);
	}

	public void trackVip5(String uid, String serverId, String roleId)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), uid);
		event.addCallbackParameter(StringCipher.decode(""), serverId);
		event.addCallbackParameter(StringCipher.decode(""), roleId);
		Adjust.trackEvent(event);
	}

	/**
	 * Parameters are added as uid, serverId, roleId and then level, which is not the argument
	 * order.
	 */
	public void trackEnterGame(String uid, String serverId, String level, String roleId)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), uid);
		event.addCallbackParameter(StringCipher.decode(""), serverId);
		event.addCallbackParameter(StringCipher.decode(""), roleId);
		event.addCallbackParameter(StringCipher.decode(""), level);
		Adjust.trackEvent(event);
	}

	/**
	 * param4 is attached before param3, so each decoded name pairs with the argument written on
	 * its own line, not with the argument position.
	 */
	public void trackPaySuccess(String param1, String param2, String param3, String param4)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), param1);
		event.addCallbackParameter(StringCipher.decode(""), param2);
		event.addCallbackParameter(StringCipher.decode(""), param4);
		event.addCallbackParameter(StringCipher.decode(""), param3);
		Adjust.trackEvent(event);
	}

	/**
	 * Role-level event that ends with the same kind of constant pair as the purchase overloads.
	 */
	public void trackRoleLevel(String accessToken, String roleLevel)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), accessToken);
		event.addCallbackParameter(StringCipher.decode(""), roleLevel);
		event.addCallbackParameter(StringCipher.decode(""), StringCipher.decode(""));
		Adjust.trackEvent(event);
	}

	/**
	 * Attaches six values in the order uid, serverId, roleId, level, changeNum, actionType; all
	 * are passed through as given.
	 */
	public void trackAssetChange(String uid, String serverId, String level, String roleId, String changeNum, String actionType)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), uid);
		event.addCallbackParameter(StringCipher.decode(""), serverId);
		event.addCallbackParameter(StringCipher.decode(""), roleId);
		event.addCallbackParameter(StringCipher.decode(""), level);
		event.addCallbackParameter(StringCipher.decode(""), changeNum);
		event.addCallbackParameter(StringCipher.decode(""), actionType);
		Adjust.trackEvent(event);
	}

	/**
	 * Sends one of eleven configured events, chosen by param3, with param1, param2 and param4 as
	 * parameters; param3 is used only for the choice and is never sent.
	 */
	public void trackEventRouted(String param1, String param2, String param3, String param4)
	{

		// All eleven tokens are read on every call, even though at most one of them is used.
		String all = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String hot = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String pop = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String finish = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String count = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String favorites = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String rich = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String romance = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String thousands = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String boss = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String script = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		// the event token is chosen by the prefixed third parameter
		String taskenter = StringCipher.decode("");
		// The compared string is the decoded prefix followed by param3; a null param3 becomes the
		// text "null" here and throws nothing, it just matches only a literal equal to prefix plus
		// "null".
		taskenter = taskenter + param3;
		String taskvalue = "";
		// Branches are tried in order and the first equal literal wins; if none matches, taskvalue
		// stays the empty string and the event is still built and sent with it. The first branch
		// maps to count, not to the first token read.
		if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = count;
		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = all;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = hot;
		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = pop;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = finish;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = favorites;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = rich;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = romance;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = thousands;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = boss;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = script;

		}
		AdjustEvent event = new AdjustEvent(taskvalue);
		event.addCallbackParameter(StringCipher.decode(""), param1);
		event.addCallbackParameter(StringCipher.decode(""), param2);
		// param4 goes out under the third name; param3 is left out.
		event.addCallbackParameter(StringCipher.decode(""), param4);
		Adjust.trackEvent(event);
	}

	/**
	 * Uses the same selection scheme as trackEventRouted, over six tokens keyed by level, and
	 * sends only uid.
	 */
	public void trackLevelUp(String uid, String level)
	{
		String banner = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String teen = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String english = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String bi = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String friends = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		String wheel = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		// the event token is chosen by the prefixed level
		String taskenter = StringCipher.decode("");
		taskenter = taskenter + level;
		String taskvalue = "";
		// A level that matches no literal leaves the token empty, and the event is still sent.
		if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = banner;
		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = teen;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = english;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = bi;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = friends;

		}
		else if (taskenter.equals(StringCipher.decode("")))
		{
			taskvalue = wheel;
		}
		AdjustEvent event = new AdjustEvent(taskvalue);
		event.addCallbackParameter(StringCipher.decode(""), uid);
		Adjust.trackEvent(event);
	}

	/**
	 * trackShare and trackShareSuccess both send uid and then shareType; only their config keys
	 * differ.
	 */
	public void trackShare(String uid, String shareType)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), uid);
		event.addCallbackParameter(StringCipher.decode(""), shareType);
		Adjust.trackEvent(event);
	}

	/**
	 * The four arguments are attached in argument order; trackEventQuadE does the same under its
	 * own key and names.
	 */
	public void trackEventQuad(String atpage, String location, String voname, String votype)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), atpage);
		event.addCallbackParameter(StringCipher.decode(""), location);
		event.addCallbackParameter(StringCipher.decode(""), voname);
		event.addCallbackParameter(StringCipher.decode(""), votype);
		Adjust.trackEvent(event);
	}

	public void trackShareSuccess(String uid, String shareType)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), uid);
		event.addCallbackParameter(StringCipher.decode(""), shareType);
		Adjust.trackEvent(event);
	}

	public void trackEventQuadE(String param1, String param2, String param3, String param4)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), param1);
		event.addCallbackParameter(StringCipher.decode(""), param2);
		event.addCallbackParameter(StringCipher.decode(""), param3);
		event.addCallbackParameter(StringCipher.decode(""), param4);
		Adjust.trackEvent(event);
	}

	/**
	 * Ad-click event that carries uid and level.
	 */
	public void trackClickAd(String uid, String level)
	{
		String token = Logger.getConfigValue(GlobalApplication.getContext(), StringCipher.decode(""));
		AdjustEvent event = new AdjustEvent(token);
		event.addCallbackParameter(StringCipher.decode(""), uid);
		event.addCallbackParameter(StringCipher.decode(""), level);
		Adjust.trackEvent(event);
	}
	
	/**
	 * Adjust uses this pair of calls to measure sessions; they are meant to be made from each
	 * activity's own onResume and onPause.
	 */
	public void onResume()
	{
		Adjust.onResume();
	}

	public void onPause()
	{
		Adjust.onPause();
	}
}
