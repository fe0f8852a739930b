/*
 * Manages the book cover section: it shows a preview, lets the user pick, crop or remove an image,
 * and puts the result on the save request. The single photo field holds an http URL for a stored
 * cover, a local file path for a newly chosen one, or null for none. Every preview update and
 * request decision branches on that. Picking starts SelectImageActivity, and onActivityResult
 * passes the picked file to the cropper, whose save path becomes the new photo. Both steps build a
 * timestamped .jpg name in the book images folder.
 */
package com.lanrodex.fragments.EditBook;

import app.files.AppUtils;
import app.files.DateFormatter;
import app.storage.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodex.R;
import com.lanrodex.activities.SelectImageActivity;
import com.lanrodex.booxylibrary.connection.Request;
import com.lanrodex.booxylibrary.ui.widget.ImageView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.IOException;

public class CoverFormPart extends FormPart {

    /**
     * Request codes that onActivityResult uses to tell the pick result from the crop result.
     */
    private final static int
        REQUEST_CODE_SELECT_IMAGE = 1000,
        REQUEST_CODE_CROP_IMAGE = 2000;

    private ImageView photoPreview;
    /**
     * Saved and restored under the key selectedPhoto.
     */
    private String photo;

    private View photoAddButton;
    private View photoRemoveButton;

    public CoverFormPart(
            FormPartCallback callback
    ) {
        super(callback);
    }

    @Override
    public View getView(
            Context context,
            LayoutInflater layoutInflater,
            ViewGroup container
    ) {
        View rootView = layoutInflater.inflate(R.layout.fragment_book_form_cover, container, false);

        photoPreview = (ImageView) rootView.findViewById(R.id.tvBookImage);
        photoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        photoAddButton = rootView.findViewById(R.id.btnAddPhoto);
        photoAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        photoRemoveButton = rootView.findViewById(R.id.btnRemovePhoto);
        photoRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the choice makes prepareRequest send nothing for a new book, or
                // is_del_photo for an edited one.
                photo = null;
                invalidateBookCover();
            }
        });

        // Seeds photo only when nothing was restored, so a value set by onRestoreState before
        // getView survives; edit mode starts from the stored cover URL, a new book from the host's
        // photo path if it has one.
        if(photo == null) {
            if(isEdit()) {
                photo = AppUtils.bookCoverUrl(getBook());
            } else if(isPhoto()){
                photo = getPhoto();
            }
        }

        invalidateBookCover();

        return rootView;
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick continues; the picked path arrives in the "result" extra.
        if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
            String picked = data.getStringExtra("result");

            if (picked == null) return;

            final File photoFile = new File(picked);
            // A missing or non-regular file drops the selection and keeps the cover chosen before.
            if (!photoFile.exists() || !photoFile.isFile()) {
                return;
            } else {
                startCropImage(picked);
            }
        }

        // A cancelled crop changes nothing; only RESULT_OK replaces the photo.
        if (requestCode == REQUEST_CODE_CROP_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                String newPhotoLoc = data.getStringExtra("save-path");
                // A crop without a save path keeps the cover chosen before.
                if (newPhotoLoc == null) {
                    return;
                }
                photo = newPhotoLoc;
                invalidateBookCover();
            }
        }
    }

    @Override
    public void onRestoreState(Bundle instanceState) {
        super.onRestoreState(instanceState);

        photo = instanceState.getString("selectedPhoto");
    }

    @Override
    public void onSaveState(Bundle instanceState) {
        super.onSaveState(instanceState);

        instanceState.putString("selectedPhoto", this.photo);
    }

    private void invalidateBookCover() {
        // With no photo, the preview loads AppUtils.bookCoverUrl(0) and only the add button is
        // shown.
        if(photo == null) {
            ImageLoader.loadImage(
                AppUtils.bookCoverUrl(0),
                photoPreview
            );
            photoRemoveButton.setVisibility(View.GONE);
            photoAddButton.setVisibility(View.VISIBLE);
        } else {
            if (photo.startsWith("http")) {
                ImageLoader.loadImage(photo, photoPreview);
            } else {
                ImageLoader.loadImage("file://"+photo, photoPreview);
            }

            // In edit mode the remove button stays hidden and the add button stays visible, so a
            // stored cover can be replaced but not removed from here.
            if(isEdit()) {
                photoRemoveButton.setVisibility(View.GONE);
                photoAddButton.setVisibility(View.VISIBLE);
            } else {
                photoRemoveButton.setVisibility(View.VISIBLE);
                photoAddButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates an empty file at a new timestamped path and hands its name to SelectImageActivity;
     * if the file cannot be created, nothing is launched.
     */
    private void selectImage() {
        String picFilename = AppUtils.getBookImagesFolder(getContext()) + "/" + DateFormatter.currentTimestamp() + ".jpg";
        File picFile = new File(picFilename);

        try
        {
            picFile.createNewFile();
        }
        catch (IOException e){
            return;
        }

        SelectImageActivity.launchFromActivity(getActivity(), REQUEST_CODE_SELECT_IMAGE, picFilename);
    }

    /**
     * The crop output goes to a second timestamped path in the same folder, which returns in the
     * save-path extra.
     */
    private void startCropImage(String photo) {

        String nphotoFileName = AppUtils.getBookImagesFolder(getContext()) + "/" + DateFormatter.currentTimestamp() + ".jpg";

        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra("image-path", new File(photo).getAbsolutePath());
        intent.putExtra("scale", true);
        intent.putExtra("save-path", nphotoFileName);

        // Started on the host activity with the crop request code so onActivityResult can match
        // the result.
        getActivity().startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    public void prepareRequest(Request request) {
        // In edit mode null means delete and a local path means upload, and both call
        // ImageLoader.refreshImage on the book's cover URL; an http URL is the unchanged stored
        // cover, so nothing is sent.
        if(isEdit()) {
            if(photo == null) {
                request.putParam("is_del_photo", "1");
                ImageLoader.refreshImage(AppUtils.bookCoverUrl(getBook()));
            }
            else if(!photo.startsWith("http")) {
                request.addPairParam("photo", photo);
                ImageLoader.refreshImage(AppUtils.bookCoverUrl(getBook()));
            }
        }
        else {
            // For a new book the cover is uploaded only when one was chosen.
            if(photo != null) {
                request.addPairParam("photo", photo);
            }
        }
    }
}
