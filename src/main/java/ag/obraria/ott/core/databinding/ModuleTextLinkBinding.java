/*
 * Wraps the module_text_link layout, a ConstraintLayout root holding one required image view. bind
 * looks up that single id and throws a NullPointerException naming it when it is absent; otherwise
 * it returns a holder for the root and the image.
 */
package ag.obraria.ott.core.databinding;

import ag.obraria.ott.core.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ModuleTextLinkBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView linkImage;

    private ModuleTextLinkBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull ImageView linkImage) {
        this.rootView = rootView;
        this.linkImage = linkImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleTextLinkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleTextLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only provides LayoutParams; adding happens below so that bind
        // receives the layout's own root and not the parent.
        View root = inflater.inflate(R.layout.module_text_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleTextLinkBinding bind(@NonNull View rootView) {
        // With a single view there is no labeled block; the lookup result is checked directly and
        // the id is still in scope for the message.
        int id = R.id.linkImage;
        ImageView linkImage = ViewBindings.findChildViewById(rootView, id);
        if (linkImage == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Casting requires the root to be a ConstraintLayout; otherwise ClassCastException is
        // thrown.
        return new ModuleTextLinkBinding((ConstraintLayout) rootView, linkImage);
    }
}
