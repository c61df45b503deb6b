/*
 * Fetches the catalog of photo frame sets from a remote API, decodes it and lists the sets.
 * Tapping a set opens FrameDetailActivity with that set's data. fetchFrames shows a progress
 * dialog and calls the service with the package name, the "list_photo_frames" key and a signature
 * from FileUtil.signRequest. It turns the response back into JSON text with Gson, passes that
 * through FileUtil.encodeString and CipherUtil.decodeString, and parses the result. Each failure
 * path dismisses the dialog and offers exit or retry: a null body, any exception while decoding or
 * parsing, or a network error.
 */
package com.bravonex.photocollagemakerpro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravonex.photocollagemakerpro.Object.FrameItem;
import com.bravonex.photocollagemakerpro.Object.ServerConfig;
import com.bravonex.photocollagemakerpro.adapter.FrameListAdapter;
import com.bravonex.photocollagemakerpro.network.ApiClient;
import com.bravonex.photocollagemakerpro.util.CipherUtil;
import com.bravonex.photocollagemakerpro.util.FileUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import cleanlib.core.callback.AdCallback;
import cleanlib.core.ad.InterstitialAds;

public class PhotoFrameActivity extends BaseActivity {
    ArrayList<FrameItem> frames;
    ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FrameListAdapter frameAdapter;
    /**
     * This key is sent both as a request parameter and as input to the request signature.
     */
    String framesKey = "list_photo_frames";
    InterstitialAds interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoframe);
        // The same list object is refilled by each fetch and read by the click listener, so taps
        // always index into the current catalog.
        frames = new ArrayList<>();
        // The dialog is created before fetchFrames, because fetchFrames shows it at once.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        setupHeader();
        setupRecycler();
        fetchFrames();
        interstitialAd = InterstitialAds.create(this, getString(R.string.facebook_interstitial_id));
        interstitialAd.load();
        interstitialAd.setCallback(new AdCallback() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void setupHeader() {
        backButton = (ImageView) findViewById(R.id.btnLeft);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("Photo Frame");
        titleText.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerFrame);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so it
        // can skip re-measuring on updates.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        frameAdapter = new FrameListAdapter(this, new FrameListAdapter.OnFrameClickListener() {
            @Override
            public void onFrameClick(int position) {
                Intent intent = new Intent(PhotoFrameActivity.this, FrameDetailActivity.class);
                // These keys must match the ones FrameDetailActivity reads, including the spelling
                // "preFixThum".
                intent.putExtra("framedata", frames.get(position).getListImg());
                intent.putExtra("preFixThum", frames.get(position).getUrlPrefixThumb());
                intent.putExtra("preFix", frames.get(position).getUrlPrefix());
                intent.putExtra("name", frames.get(position).getName());
                intent.putExtra("type", frames.get(position).getType());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(frameAdapter);
    }

    private void fetchFrames() {
        progressDialog.show();
        ApiClient.createRemoteServices(true).getData(ServerConfig.API_KEY, ServerConfig.API_SECRET, getPackageName(), framesKey, FileUtil.signRequest(getPackageName(), framesKey), new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                if (o == null) {
                    progressDialog.dismiss();
                    showErrorDialog();
                } else {
                    // Gson re-serializes the parsed response object to JSON text, and that text is
                    // what gets decoded.
                    String obj = new Gson().toJson(o);

                    try {
                        String decode = CipherUtil.decodeString(FileUtil.encodeString(obj));

                        JSONObject jsonObject = new JSONObject(decode);
                        // The catalog is an object keyed "0", "1" and so on, and keys are read
                        // from "0" up to length minus one. For example, keys "0", "2" give length
                        // 2: "0" is read, "1" is absent and skipped as null, and "2" is never
                        // reached.
                        int length = jsonObject.length();
                        // Clearing before refilling means a retry does not duplicate sets.
                        frames.clear();

                        for (int i = 0; i < length; i++) {

                            JSONObject frameObject = jsonObject.optJSONObject("" + i);

                            if (frameObject != null) {
                                FrameItem frameItem = new FrameItem();
                                frameItem.setName(frameObject.optString("name"));
                                frameItem.setIcon(frameObject.optString("icon"));
                                frameItem.setCover(frameObject.optString("cover"));
                                frameItem.setUrlPrefixThumb(frameObject.optString("url_prefix_thumb"));
                                // optString yields an empty string and optInt yields 0 for missing
                                // fields, so incomplete entries are still added.
                                frameItem.setType(frameObject.optInt("type_frame"));
                                frameItem.setUrlPrefix(frameObject.optString("url_prefix"));
                                // When "list_img" is missing, the item keeps whatever list
                                // getListImg() held at creation.
                                JSONArray jsonArray = frameObject.optJSONArray("list_img");

                                if (jsonArray != null) {
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        // getString can throw JSONException, which reaches the
                                        // catch below and fails the whole fetch.
                                        frameItem.getListImg().add(jsonArray.getString(j));
                                    }
                                }
                                frames.add(frameItem);
                            }
                        }
                        // The new list is handed over first and the change is notified after, so
                        // the view redraws from the refilled data.
                        frameAdapter.setFrames(frames);
                        frameAdapter.notifyDataSetChanged();
                        progressDialog.dismiss();
                    } catch (Exception e) {

                        progressDialog.dismiss();
                        showErrorDialog();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                showErrorDialog();
            }
        });
    }

    private void showErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(R.string.message_network)
                .setPositiveButton(R.string.exit_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit closes the screen and then shows the ad.
                        finish();
                        interstitialAd.show();
                    }
                })
                .setNegativeButton(R.string.try_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry reruns the whole fetch, showing the progress dialog again and
                        // clearing frames once data arrives.
                        fetchFrames();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
