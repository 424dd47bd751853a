package com.galtafen.cache;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Custom parameter builder.
 * 
 *
 */
public interface ParamsBuilder {

	/**
	 * Builds the parameter list to use in the http call.
	 * @param context Context.
	 * @param url URL the parameter list is built for.
	 * @return Parameter list.
	 */
	ArrayList<NameValuePair> buildParams(Context context, String url);

}
