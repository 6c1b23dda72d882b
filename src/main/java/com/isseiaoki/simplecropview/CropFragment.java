/*
 * Runs the crop screen in three steps. onViewCreated resolves the source Uri from
 * CropActivity.imageUri and asks StoragePermissions for access. StoragePermissions then calls back
 * into the public methods: the grant loads the image into the crop view, and the crop step shows a
 * progress dialog, crops asynchronously, saves the bitmap and hands the result on. State is shared
 * through CropActivity's static fields and through one progress dialog found by tag in the parent
 * fragment manager. Every error path goes through fail, which closes that dialog and shows a
 * toast.
 */
package com.isseiaoki.simplecropview;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.io.File;

import permissions.dispatcher.PermissionRequest;

/**
 * The crop screen's content, hosted by CropActivity. Once the read permission is held
 * (StoragePermissions) it loads CropActivity.imageUri into the CropImageView. The Done button runs
 * the crop step (named onStoragePermissionDenied by StoragePermissions, after the write-permission
 * check of the original dispatcher): the frame is cut out and written either to the file named by
 * CropActivity.fromFile, which ends the activity with RESULT_OK, or to a cache file handed to
 * CropActivity.applyCroppedImage.
 */
public class CropFragment extends Fragment {
    /**
     * This tag lets showProgress add at most one progress dialog and lets dismissProgress find it
     * again.
     */
    private static final String PROGRESS_TAG = "crop_progress";

    private CropImageView cropView;
    private Uri sourceUri;

    public static CropFragment newInstance() {
        CropFragment fragment = new CropFragment();
        // The arguments bundle is empty; nothing here reads from it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cropView = view.findViewById(R.id.cropImageView);
        // The Uri is read once here, so a later change to CropActivity.imageUri does not reach
        // this fragment until its view is created again.
        sourceUri = toUri(CropActivity.imageUri);
        // The request comes after cropView and sourceUri are set, because both permission
        // callbacks use them.
        StoragePermissions.requestStoragePermission(this);
    }

    /** A path becomes a file Uri; anything with a scheme is parsed as it is. */
    static Uri toUri(String value) {
        // Null or empty input gives null, which both the load and the crop step report as "No
        // image given".
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Uri parsed = Uri.parse(value);
        // "/storage/a.jpg" has no scheme and becomes a file Uri; a string that already has a
        // scheme, such as a content Uri, is kept as parsed.
        return parsed.getScheme() == null ? Uri.fromFile(new File(value)) : parsed;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to StoragePermissions, which decides which of the public callbacks to
        // run.
        StoragePermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /** Read access is there: show the picked image. */
    public void onStoragePermissionGranted() {
        if (sourceUri == null) {
            fail(new IllegalArgumentException("No image given"));
            return;
        }
        // A successful load needs nothing further, since the view shows the image; only errors are
        // reported, through fail.
        new CropRegionBuilder(cropView, sourceUri).setInitialFrameScale(1f).cropAsync(new LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Throwable e) {
                fail(e);
            }
        });
    }

    /** The crop step: cut the frame out and save it. */
    public void onStoragePermissionDenied() {
        if (sourceUri == null) {
            fail(new IllegalArgumentException("No image given"));
            return;
        }
        // The progress dialog is shown before the asynchronous crop. The save's onSuccess
        // dismisses it on success, and fail dismisses it on any error.
        showProgress();
        new CropBitmapBuilder(cropView, sourceUri).cropAsync(new CropCallback() {
            @Override
            public void onSuccess(Bitmap cropped) {
                File target = outputFile();
                // The format follows the target's extension: a ".png" name saves as PNG, and
                // anything else, including the cache file's ".jpg", saves as JPEG. Bitmap.compress
                // ignores the quality of 90 for PNG.
                Bitmap.CompressFormat format = target.getName().toLowerCase().endsWith(".png")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                new SaveBitmapBuilder(cropView, cropped).setFormat(format).setQuality(90)
                        .saveAsync(Uri.fromFile(target), new SaveCallback() {
                            @Override
                            public void onSuccess(Uri uri) {
                                dismissProgress();
                                deliver(uri);
                            }

                            @Override
                            public void onError(Throwable e) {
                                fail(e);
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                fail(e);
            }
        });
    }

    private File outputFile() {
        // For a caller-named path, missing parent folders are created first so that the save can
        // open the file.
        if (!TextUtils.isEmpty(CropActivity.fromFile)) {
            File file = new File(CropActivity.fromFile);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            return file;
        }
        // Without a named path, the file goes to a new cache file whose name includes the current
        // milliseconds, so crops made at different moments get different names.
        return new File(requireContext().getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
    }

    private void deliver(Uri uri) {
        Activity activity = getActivity();
        // The save callback can arrive after the user has left. A missing or finishing activity
        // gets no result.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(CropActivity.fromFile)) {
            // The caller named the file to write and reads it when the result comes back.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (activity instanceof CropActivity) {
            ((CropActivity) activity).applyCroppedImage(uri);
        }
    }

    /** Explains why the photo needs storage access, then asks again or gives up. */
    public void showStorageRationale(final PermissionRequest request) {
        // The dialog cannot be cancelled, so the user must choose: OK lets the permission request
        // continue and Cancel ends it.
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.crop_storage_rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.proceed())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.cancel())
                .setCancelable(false)
                .show();
    }

    private void showProgress() {
        // If a dialog with the tag already exists, none is added, so a second Done during a crop
        // does not stack dialogs.
        if (getParentFragmentManager().findFragmentByTag(PROGRESS_TAG) == null) {
            ProgressDialogFragment.newInstance().show(getParentFragmentManager(), PROGRESS_TAG);
        }
    }

    private void dismissProgress() {
        // The parent fragment manager is used only while the fragment is added. A callback that
        // arrives after removal skips the dismissal.
        if (!isAdded()) {
            return;
        }
        Fragment progress = getParentFragmentManager().findFragmentByTag(PROGRESS_TAG);
        if (progress instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) progress).dismissAllowingStateLoss();
        }
    }

    private void fail(Throwable e) {
        dismissProgress();
        if (getActivity() != null) {
            // The text is the crop_failed string, a space and the exception's message, for example
            // the string followed by "No image given". The toast is skipped when the fragment has
            // no activity.
            Toast.makeText(getActivity(), getString(R.string.crop_failed) + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
