/*
 * Lets the user pick pdf, doc and docx files under 2 MB from external storage and returns them to
 * the caller. onCreate reads an optional selection limit, binds the adapter to the info list and
 * starts GetList, which walks the storage tree in the background and adds each matching file on
 * the UI thread. When done is tapped, entries flagged IS_SELECTED are collected into selectedFile
 * and returned as a parcelable list with result code RESULT_CODE_DOC_SELECT.
 */
package com.lanraro.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanraro.Adapters.DocumentListAdapter;
import com.lanraro.Models.FileInfo;
import com.lanraro.R;
import com.lanraro.Utils.AppLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;

public class DocumentsListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_back, tv_done, tv_noFile;
    private RecyclerView mRecyclerView;
    /**
     * Limit in whole MiB, compared after integer division of the byte size.
     */
    private final int FILE_MAX_SIZE_IN_MB = 2;
    /**
     * Defaults to 18 and is replaced by the MAX_DOC extra when present; the adapter receives it at
     * construction.
     */
    private int MAX_DOC_SELECTABLE = 18;
    private DocumentListAdapter documentListAdapter;
    /**
     * Every matching file found by the scan; it is changed only on the UI thread.
     */
    private ArrayList<FileInfo> info = new ArrayList<>();
    /**
     * Built when done is tapped and returned to the caller.
     */
    private ArrayList<FileInfo> selectedFile = new ArrayList<>();
    /**
     * Sent as the result code, so the caller must compare against this value rather than
     * RESULT_OK.
     */
    public static final int RESULT_CODE_DOC_SELECT = 42;

    private DocumentListAdapter.Onclick interlistner = new DocumentListAdapter.Onclick() {
        @Override
        public void addSelection(int position, boolean isSelected) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_list);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_done.setOnClickListener(this);

        tv_noFile = (TextView) findViewById(R.id.tv_noFile);

        try {
            // A failure reading the extra is printed and the default limit is kept.
            if (getIntent() != null && getIntent().hasExtra("MAX_DOC")) {
                MAX_DOC_SELECTABLE = getIntent().getIntExtra("MAX_DOC", 18);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_doc);
        documentListAdapter = new DocumentListAdapter(DocumentsListActivity.this, info, MAX_DOC_SELECTABLE);
        documentListAdapter.setListener(interlistner);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(documentListAdapter);

        new GetList().execute();


    }

    public class GetList extends AsyncTask<Void, Void, Void> {

        /**
         * The scan starts at the root of external storage.
         */
        private File path = new File("" + Environment.getExternalStorageDirectory());
        private HashSet<String> supportedExtensions = new HashSet<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            supportedExtensions.add("pdf");
            supportedExtensions.add("doc");
            supportedExtensions.add("docx");
        }

        @Override
        protected Void doInBackground(Void... v) {
            // If the root is missing, nothing is added and onPostExecute shows the no-file text.
            if (this.path.exists()) {
                listFiles(this.path);
            } else {

                AppLogger.logE("NA", "ARV-->  path does not exist");

            }

            return null;
        }

        /**
         * Accepts any non-hidden file or directory, so hidden folders and everything inside them
         * are skipped.
         */
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File f, String name) {
                File a = new File(f, name);
                return (a.isFile() || a.isDirectory()) && !a.isHidden();
            }
        };

        /**
         * Depth-first walk: files are checked as they are met and each subdirectory is fully
         * scanned before the next entry.
         */
        private void listFiles(File f) {
            String[] files = f.list(filter);
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = new File(f, files[i]);
                    if (file.isFile()) {
                        String url = "";
                        String type = "";
                        try {
                            url = file.toURI().toURL().toString();
                            // The extension is taken from the file's URI.
                            type = MimeTypeMap.getFileExtensionFromUrl(url);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        long size = file.length();
                        // Integer division: 2,000,000 bytes gives 1 and passes, 2,500,000 gives 2
                        // and fails, so only files below 2,097,152 bytes qualify.
                        boolean isLess2MB = ((size / (1024 * 1024)) < FILE_MAX_SIZE_IN_MB);
                        if (supportedExtensions.contains(type) && isLess2MB) {
                            FileInfo fileinfo = new FileInfo();
                            fileinfo.NAME = file.getName();
                            fileinfo.TYPE = type;
                            fileinfo.DATE = file.lastModified();
                            // Size is shown in whole KB, rounded down.
                            fileinfo.SIZE = file.length() / 1024 + " KB";
                            fileinfo.PATH = file.getAbsolutePath();
                            // Each file is added on the UI thread, where the adapter reads the
                            // list, together with its refresh.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    info.add(fileinfo);
                                    documentListAdapter.notifyDataSetChanged();
                                }
                            });

                        }

                    } else if (file.isDirectory()) {
                        // Recurses into the subdirectory with the same filter and checks.
                        listFiles(new File("" + file));
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Final refresh after the scan, then the no-file text is shown or hidden by the list
            // size.
            documentListAdapter.notifyDataSetChanged();
            if (info.size() == 0) {
                tv_noFile.setVisibility(View.VISIBLE);
            } else {
                tv_noFile.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_done:
                getSelectedItems();
                Intent in = new Intent();
                in.putParcelableArrayListExtra("SELECTED_DOCUMENT_BUNDLE", selectedFile);
                setResult(RESULT_CODE_DOC_SELECT, in);
                finish();
                break;
        }
    }

    /**
     * Appends every flagged entry in list order; selectedFile is not cleared, so it relies on the
     * activity finishing right after.
     */
    private void getSelectedItems() {
        for (int i = 0; i < info.size(); i++) {
            if (info.get(i).IS_SELECTED) {
                selectedFile.add(info.get(i));
            }
        }
    }


}
