/*
 * Builds a GET request to the configured log URL and sends it through the libGDX network layer.
 * The query carries a fixed game tag, the platform's default language as the country, the action
 * name, and each extra argument. No listener is passed, so the response is never looked at.
 */
package com.almevo.sdk.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.almevo.sdk.extend.BaseGame;

import app.config.GameConfig;

public class AnalyticsHelper {
	
	public static void pushEventAnalytics(String action, String... args) {
		
		String url = GameConfig.logUrl();
		StringBuilder urlParams = new StringBuilder("?game=bbs&country=" +
									BaseGame.platform().GetDefaultLanguage()+
									"&action=" + action);
		// Extra arguments are numbered from 1, so ("open", "a", "b") gives
		// "?game=bbs&country=<lang>&action=open&arg1=a&arg2=b".
		for (int i = 0; i < args.length; i++) {
			urlParams.append("&arg").append(i+1).append("=").append(args[i]);
		}
		
		Net.HttpRequest httpRequest = new Net.HttpRequest();
		httpRequest.setHeader("Content-Type", "application/json");
		httpRequest.setHeader("Accept", "application/json");
		httpRequest.setMethod(Net.HttpMethods.GET);
		httpRequest.setUrl(url+urlParams);
		httpRequest.setTimeOut(4000);
		
		Gdx.net.sendHttpRequest(httpRequest, null);
	}
}
