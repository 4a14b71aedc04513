/*
 * Shows one merchant's name, address and logo with a map marker at its coordinates, all taken from
 * intent extras, and offers a button that hands the location to the Google Maps app. onCreate
 * reads the extras into fields before requesting the map, so onMapReady, which runs later and
 * asynchronously, and the direction button both use the same coordinates and name. On API 21 and
 * up the screen slides in from the right and out to the left.
 */
package com.mivivel.PayByQR.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import app.res.AppConfig;
import app.res.Drawables;
import app.res.LayoutRes;
import app.resources.id.ResourceIds;
import app.res.StringResources;
import app.ui.AppUtils;

public class MerchantDetailActivity extends AppCompatActivity implements OnMapReadyCallback
{
    private Button directionButton;
    private ImageView backView;
    private TextView headerTitleView;
    private TextView titleView;
    private TextView addressView;
    private RoundedImageView logoView;
    private String merchantName;
    private String merchantAddr;
    private String merchantLogo;
    /**
     * Both default to 0 when the extras are absent, which puts the marker and the direction query
     * at 0,0.
     */
    private double merchantLat;
    private double merchantLon;

    @Override
    public void onBackPressed()
    {
        // Finishing after the transition lets the exit slide play; the header back arrow routes
        // here too.
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dimo_activity_merchant_detail);

        // Window transitions exist only from Lollipop, so older devices open and close the screen
        // without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Slide(Gravity.RIGHT));
            getWindow().setExitTransition(new Slide(Gravity.LEFT));
        }

        merchantName = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantName");
        merchantAddr = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantAddr");
        merchantLogo = getIntent().getStringExtra("com.mivivel.PayByQR.intent.extra.merchantLogo");
        merchantLat = getIntent().getDoubleExtra("com.mivivel.PayByQR.intent.extra.merchantLat", 0);
        merchantLon = getIntent().getDoubleExtra("com.mivivel.PayByQR.intent.extra.merchantLon", 0);

        headerTitleView = (TextView) findViewById(ResourceIds.header_bar_title);
        backView = (ImageView) findViewById(ResourceIds.header_bar_action_back);
        logoView = (RoundedImageView) findViewById(ResourceIds.activity_merchant_detail_image);
        titleView = (TextView) findViewById(ResourceIds.activity_merchant_detail_title);
        addressView = (TextView) findViewById(ResourceIds.activity_merchant_detail_address);
        directionButton = (Button) findViewById(ResourceIds.activity_merchant_detail_btn_direction);

        headerTitleView.setText(getString(StringResources.text_header_title_merchant_detail));

        backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        titleView.setText(merchantName);
        addressView.setText(merchantAddr);

        // With no logo URL a local placeholder is shown; otherwise the image is fitted to the view
        // and given corners of radius 16 rather than an oval crop.
        if (merchantLogo == null) {

            logoView.setImageResource(Drawables.ic_merchant_placeholder);
        }
        else {
            RoundedTransformationBuilder rectCornersTransformation = new RoundedTransformationBuilder();
            rectCornersTransformation.cornerRadius(16);
            rectCornersTransformation.oval(false);

            Transformation _rectCornersTransformation = rectCornersTransformation.build();

            Picasso.with(this).load(merchantLogo).placeholder(Drawables.loyalty_list_no_image).error(Drawables.no_image).fit().transform(_rectCornersTransformation).into(logoView);
        }

        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is encoded into the query: coordinates 1.5, 2.5 and name "Toko A" give
                // geo:1.5,2.5?z=17&q=1.5%2C2.5(Toko%20A).
                String strUri = Uri.encode(merchantLat + "," + merchantLon + "(" + merchantName + ")");
                Uri gmmIntentUri = Uri.parse("geo:" + merchantLat + "," + merchantLon + "?z=17&q=" + strUri);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the package makes resolveActivity return null when the Maps app is
                // absent, even if another app handles geo URIs, and the install dialog appears
                // instead.
                mapIntent.setPackage("com.google.android.apps.maps");
                // Attempt to start an activity that can handle the Intent
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                } else {
                    AppUtils.showConfirmDialog(MerchantDetailActivity.this, null, getString(StringResources.text_please_install_maps),
                            "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            null, null
                    );
                }
            }
        });
        // The fragment is looked up by id, so the layout must hold a SupportMapFragment with that
        // id; getMapAsync comes last so the fields onMapReady reads are already set.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(ResourceIds.mapView);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Marks the merchant and centres on it, at the zoom the direction link uses.
        LatLng position = new LatLng(merchantLat, merchantLon);
        googleMap.addMarker(new MarkerOptions().position(position).title(merchantName));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
    }

    @Override
    protected void onResume()
    {
        // Applies AppConfig before super.onResume each time the screen returns to the front, as
        // FailedActivity does.
        AppConfig.applyConfig(this);
        super.onResume();
    }

}
