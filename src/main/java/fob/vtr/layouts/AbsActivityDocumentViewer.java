/*
 * Base screen that inflates the document viewer layout and exposes its PDF view and zoomable image
 * view to subclasses; both activity indicator hooks are left empty, so indicator calls show
 * nothing here.
 */
package fob.vtr.layouts;

import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.chrisbanes.photoview.PhotoView;

import fob.vtr.R;

public abstract class AbsActivityDocumentViewer extends BaseActivity {
    protected PDFView pdfview;
    protected PhotoView mImageView;

    @Override
    public void showActivityIndicator() {

    }

    @Override
    public void hideActivityIndicator() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_viewer);


        // Looked up only after setContentView, because findViewById searches the inflated layout
        // and finds nothing before it.
        pdfview = (PDFView) findViewById(R.id.pdfView);
        mImageView = (PhotoView) findViewById(R.id.m_image_view);

    }

}
