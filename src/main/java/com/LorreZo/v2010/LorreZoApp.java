/*
 * Creates one DataCenter when the process starts and hands it to every screen that asks.
 */
package com.LorreZo.v2010;

import android.app.Application;

import com.LorreZo.v2010.data.DataCenter;

public class LorreZoApp extends Application
{
	private DataCenter dataCenter;
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		dataCenter = new DataCenter(this);
	}
	
	public DataCenter getDataCenter()
	{
		return dataCenter;
	}
}
