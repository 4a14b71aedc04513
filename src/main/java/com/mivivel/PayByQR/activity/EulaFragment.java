package com.mivivel.PayByQR.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.sdk.core.EulaFragmentListener;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;

import com.mivivel.PayByQR.view.DIMOButton;
import com.mivivel.PayByQR.view.DIMOTextView;

/**
 * Shows the EULA page in a web view and reports the user's answer to the hosting activity,
 * which must implement {@link EulaFragmentListener}.
 */
public class EulaFragment extends Fragment implements View.OnClickListener {

	// Receives the user's answer
	private EulaFragmentListener listener;

	/**
	 * The URL is stored under the same key that onCreateView reads back to load the page.
	 */
	public static EulaFragment newInstance(String url) {
		EulaFragment f = new EulaFragment();

		Bundle args = new Bundle();
		args.putString("com.mivivel.PayByQR.intent.extra.EULAUrl", url);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the EULA layout
		View view = inflater.inflate(LayoutRes.dimo_fragment_default_eula, container, false);
		Button btnAccept = (DIMOButton) view.findViewById(ResourceIds.fragment_eula_btn_accept);
		TextView btnDecline = (DIMOTextView) view.findViewById(ResourceIds.fragment_eula_btn_decline);

		// Hook onto stuff
		WebView webview = (WebView) view.findViewById(ResourceIds.fragment_eula_webview);

		// Open links in this WebView
		webview.setWebViewClient(new WebViewClient() {
			// Link clicks load in this WebView instead of opening another app.
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// Load EULA page
		webview.loadUrl(getArguments().getString("com.mivivel.PayByQR.intent.extra.EULAUrl"));

		// Handle button actions
		btnAccept.setOnClickListener(this);
		btnDecline.setOnClickListener(this);

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		listener = null;
	}

	@Override
	public void onClick(View view) {
		// Accept reports true and decline reports false. Clicks from any other view are ignored.
		if (view.getId() == ResourceIds.fragment_eula_btn_accept) {
			listener.onEulaAnswer(true);
		} else if (view.getId() == ResourceIds.fragment_eula_btn_decline) {
			listener.onEulaAnswer(false);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The object returned by getActivity() must implement EulaFragmentListener. Otherwise attaching
		// fails with a ClassCastException that names it.
		try {
			listener = (EulaFragmentListener) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement EULAFragmentListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
