/*
 * Android entry activity: after the base setup it starts the game's MainClass with a default
 * libGDX Android configuration.
 */
package ru.selvilin.ungiftedgnome.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import ru.selvilin.ungiftedgnome.MainClass;

public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate has to run before initialize builds the libGDX backend on this
		// activity.
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(new MainClass(), config);
	}
}
