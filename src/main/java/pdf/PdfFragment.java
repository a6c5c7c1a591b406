/*
 * Shows a PDF in a full-size PdfView below an action bar. The path and an optional name arrive as
 * the pdfPath and pdfName arguments. onViewCreated parses the path, sets the title and starts
 * loading, using the toolbar stored by onActionBarCreated and the view stored by
 * createContentView.
 */
package pdf;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tuyafeng.support.widget.TYFActionBar;

import app.files.ActionBarUtils;
import app.files.FileUtils;

import app.inject.ComponentLocator;

import fragment.ContentFragment;

import pdfview.PdfView;

import res.StringRes;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class PdfFragment extends ContentFragment {
    public PdfView pdfView;
    public TYFActionBar toolbar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = (getArguments() == null) ? null : getArguments().getString("pdfPath");
        String title = (getArguments() == null) ? null : getArguments().getString("pdfName");
        // Without a path the view stays empty and the title stays as ActionBarUtils set it up.
        if (url == null) return;
        Uri pdfPath = Uri.parse(url);
        // When no name is given, the title falls back to the display name that FileUtils derives
        // from the URI.
        if (title == null) title = FileUtils.getDisplayName(requireContext(), pdfPath);
        this.toolbar.setTitle(title);
        this.pdfView.load(pdfPath);
    }

    @Override
    public boolean isContentWrapped() {
        return true;
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBarImpl) {
        super.onActionBarCreated(actionBarImpl);
        this.toolbar = actionBarImpl;
        ActionBarUtils.setup(this.toolbar, StringRes.action_bar_label);
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.pdfView = new PdfView(requireContext());
        this.pdfView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (ComponentLocator.getSettings().isNightModeEnabled()) {
            // Integer.MIN_VALUE read as an ARGB colour is 0x80000000, half-opaque black, which
            // dims the pages in night mode.
            this.pdfView.setForeground(new ColorDrawable(Integer.MIN_VALUE));
        }
        return this.pdfView;
    }
}
