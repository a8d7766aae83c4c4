package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

/**
 * Stand-in for the PDF viewer library's PDFView, which no served build provides. It renders
 * nothing: a plain view that takes the file it is given, kept as its tag.
 */
public class PDFView extends View {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            setTag(file);
            invalidate();
        }
    }
}
