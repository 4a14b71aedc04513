/*
 * Forces the app's interface language from AppConfig. onCreate maps the configured language to a
 * code and, only when the base context's locale differs, sets the default locale, updates the base
 * resources and remembers the locale in currentLocale. onConfigurationChanged reapplies that
 * locale to every later configuration so the choice is kept after changes such as rotation; if
 * onCreate changed nothing, currentLocale stays null and nothing is reapplied.
 */
package com.mivivel.PayByQR.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.res.AppConfig;
import app.res.AppManager;

import java.util.Locale;

public class LocaleActivity extends AppCompatActivity {

	/**
	 * The locale we're changing to, if requested by the client application.
	 */
	private Locale currentLocale = null;

	static {
		// Runs once when the class loads, before any subclass inflates views, so AppCompat can use
		// vector drawables from resources.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Non-null only when onCreate actually switched the locale.
		if (currentLocale != null) {
			newConfig.locale = currentLocale;
			Locale.setDefault(currentLocale);
			this
				.getBaseContext()
				.getResources()
				.updateConfiguration(newConfig, this.getBaseContext().getResources().getDisplayMetrics());
		}
	}

	/**
	 * Applies the configured language to the base context.
	 *
	 * @param savedInstanceState saved state information
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Current config
		Configuration config = this.getBaseContext().getResources().getConfiguration();

		String lang;
		// ENGLISH maps to "en"; INDONESIAN and any other value map to "in".
		if (AppConfig.getLanguage() == AppManager.Language.ENGLISH) {
			lang = "en";
		} else if (AppConfig.getLanguage() == AppManager.Language.INDONESIAN) {
			lang = "in";
		} else {
			lang = "in";
		}

		// Change language
		if (!config.locale.getLanguage().equals(lang)) {
			// Example: with Indonesian configured and a current language of "en", the codes
			// differ, so the locale becomes "in"; when they already match, currentLocale stays
			// null.
			currentLocale = new Locale(lang);
			Locale.setDefault(currentLocale);
			config.locale = currentLocale;
			this.getBaseContext().getResources().updateConfiguration(config,
					this.getBaseContext().getResources().getDisplayMetrics());
		}
	}
}
