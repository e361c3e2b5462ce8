/*
 * Stores the rating-prompt flag (true when never saved) and a chance counter (0 when never saved)
 * in the private "basic_preference" SharedPreferences file.
 */
package com.torridex.effectsvideo;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class RatePrompt {

	public static boolean shouldPromptRate(Context context) {
		SharedPreferences sp = context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE);
		return sp.getBoolean("Prompt_Rate", true);
	}

	public static int getRateChanceCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE);
		return sp.getInt("Prompt_Rate_Chance_Count", 0);
	}

	/**
	 * Both setters use commit(), which writes synchronously, so the calling thread waits for the
	 * disk write.
	 */
	public static void setShouldPromptRate(Context context, boolean shouldPromptRate) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
				.putBoolean("Prompt_Rate", shouldPromptRate).commit();
	}

	public static void setRateChanceCount(Context context, int chanceCount) {
		context.getSharedPreferences("basic_preference", Context.MODE_PRIVATE).edit()
			.putInt("Prompt_Rate_Chance_Count", chanceCount).commit();
	}
}
