/*
 * Inflates the main activity layout and resolves ten named child views into public fields, so
 * callers reach them without repeated lookups. The inflate methods build the view tree, optionally
 * attach it to a parent, and then hand the root to bind. bind looks up each id in a fixed order
 * and either builds the object or throws an exception naming the first id it could not find. The
 * root view must be a ConstraintLayout, because bind casts it to one.
 */
package fr.melroto.onex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.melroto.onex.R;

public final class ActivityMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageButton backBtn;
    public final ImageButton forwardBtn;
    public final ImageButton homeBtn;
    public final ImageButton menuBtn;
    public final ProgressBar progress;
    public final ImageButton tabsBtn;
    public final LinearLayout topBar;
    public final EditText urlBar;
    public final Button vpnBtn;
    public final FrameLayout webContainer;

    /**
     * Private, so bind is the only way to create an instance; when bind succeeds, every field
     * holds a view that was found.
     */
    private ActivityMainBinding(ConstraintLayout rootView, ImageButton backBtn,
            ImageButton forwardBtn, ImageButton homeBtn, ImageButton menuBtn,
            ProgressBar progress, ImageButton tabsBtn, LinearLayout topBar,
            EditText urlBar, Button vpnBtn, FrameLayout webContainer) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.forwardBtn = forwardBtn;
        this.homeBtn = homeBtn;
        this.menuBtn = menuBtn;
        this.progress = progress;
        this.tabsBtn = tabsBtn;
        this.topBar = topBar;
        this.urlBar = urlBar;
        this.vpnBtn = vpnBtn;
        this.webContainer = webContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no layout params from any parent.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflates unattached and then adds the root by hand; when attachToParent is true,
        // parent must be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        // id is reassigned before each lookup, so after a failed lookup breaks out it still holds
        // that view's id for the error message.
        int id = R.id.backBtn;
        // A break from this labeled block skips the return and falls through to the throw, so the
        // first missing view stops the binding.
        missingId: {
        ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
        if (backBtn == null) {
            break missingId;
        }

        id = R.id.forwardBtn;
        ImageButton forwardBtn = ViewBindings.findChildViewById(rootView, id);
        if (forwardBtn == null) {
            break missingId;
        }

        id = R.id.homeBtn;
        ImageButton homeBtn = ViewBindings.findChildViewById(rootView, id);
        if (homeBtn == null) {
            break missingId;
        }

        id = R.id.menuBtn;
        ImageButton menuBtn = ViewBindings.findChildViewById(rootView, id);
        if (menuBtn == null) {
            break missingId;
        }

        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            break missingId;
        }

        id = R.id.tabsBtn;
        ImageButton tabsBtn = ViewBindings.findChildViewById(rootView, id);
        if (tabsBtn == null) {
            break missingId;
        }

        id = R.id.topBar;
        LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
        if (topBar == null) {
            break missingId;
        }

        id = R.id.urlBar;
        EditText urlBar = ViewBindings.findChildViewById(rootView, id);
        if (urlBar == null) {
            break missingId;
        }

        id = R.id.vpnBtn;
        Button vpnBtn = ViewBindings.findChildViewById(rootView, id);
        if (vpnBtn == null) {
            break missingId;
        }

        id = R.id.webContainer;
        FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
        if (webContainer == null) {
            break missingId;
        }

        // The cast throws a ClassCastException if the root is not a ConstraintLayout.
        return new ActivityMainBinding((ConstraintLayout) rootView, backBtn, forwardBtn, homeBtn,
                menuBtn, progress, tabsBtn, topBar, urlBar, vpnBtn, webContainer);
        }

        // getResourceName turns the failing numeric id into its resource name; for example, a
        // missing urlBar produces a message ending in the name of the urlBar id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
