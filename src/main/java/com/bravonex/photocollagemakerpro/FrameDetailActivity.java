/*
 * Shows the images of one frame set in a grid and, when one is tapped, downloads that frame before
 * opening the frame editor. The set's image names, both URL prefixes, title and type arrive as
 * intent extras. preFix plus an image name forms the download URL, while preFixThumb goes to the
 * adapter for thumbnails. After a successful download, the editor is given a local path in
 * FileUtil.frameDir. That path is built from a hash of the download URL with a ".xa" suffix.
 */
package com.bravonex.photocollagemakerpro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravonex.photocollagemakerpro.util.FileUtil;
import com.bravonex.photocollagemakerpro.adapter.FrameAdapter;
import com.bravonex.photocollagemakerpro.network.FileDownloadTask;

import java.io.File;
import java.util.ArrayList;

public class FrameDetailActivity extends BaseActivity {
    GridView gridView;
    ArrayList<String> frameData;
    String preFixThumb;
    String preFix;
    int type;
    String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_list);
        gridView = (GridView)findViewById(R.id.gridView);
        frameData = getIntent().getStringArrayListExtra("framedata");
        // The key is spelled "preFixThum", the same key PhotoFrameActivity uses when it puts this
        // extra.
        preFixThumb = getIntent().getStringExtra("preFixThum");
        preFix = getIntent().getStringExtra("preFix");
        name = getIntent().getStringExtra("name");
        // If the sender gives no type, the type defaults to 1.
        type = getIntent().getIntExtra("type",  1);
        setupHeader();
        setupGrid();
    }

    private void setupGrid(){
        FrameAdapter frameAdapter = new FrameAdapter(this,frameData, preFixThumb);
        frameAdapter.setMode(2);
        gridView.setAdapter(frameAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The prefix and the tapped name are simply joined. For example, prefix P and item
                // "f1" give P + "f1", and ".xa" is added only when the task is built.
                final String framePath = preFix + frameData.get(position);
                // The task gets framePath + ".xa" in its constructor and the bare framePath as its
                // execute argument. THREAD_POOL_EXECUTOR lets several taps download in parallel
                // instead of queuing on the serial default executor.
                new FileDownloadTask(FrameDetailActivity.this,new FileDownloadTask.FileCallback() {
                    @Override
                    public void onSuccess() {

                        // The hash is taken of framePath without ".xa", and the suffix is added
                        // after it.
                        String filePath = FileUtil.frameDir + File.separator + FileUtil.hashName(framePath) + ".xa";
                        Intent intent = new Intent(FrameDetailActivity.this, EditPhotoWithFrameActivity.class);
                        intent.putExtra("path", filePath);
                        intent.putExtra("type", type);
                        // The whole set and both prefixes are passed on together with the chosen
                        // frame's local path.
                        intent.putExtra("data", frameData);
                        intent.putExtra("preFix", preFix);
                        intent.putExtra("preFixThum", preFixThumb);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(FrameDetailActivity.this, "Download fail...", Toast.LENGTH_SHORT).show();
                    }
                }, framePath + ".xa")
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, framePath);
            }
        });
    }


    private void setupHeader(){
        backButton = (ImageView)findViewById(R.id.btnLeft);
        titleText = (TextView)findViewById(R.id.titleText);
        titleText.setText(name);
        titleText.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply closes this screen and shows no ad.
                finish();
            }
        });
    }
}
