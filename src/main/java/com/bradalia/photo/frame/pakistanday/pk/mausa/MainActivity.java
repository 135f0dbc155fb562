/*
 * Home screen where the user takes a photo with the camera or picks one from the gallery, sends
 * either image through the CropImage cropper, and then opens ImageActivity with the cropped
 * result. The camera path writes to a fixed temp.png file shared through a FileProvider, and
 * onActivityResult rebuilds the same Uri to start cropping. The result reaches the next screen
 * through the static fields Constant.cameraBitmap and Constant.cropUri, not through intent extras.
 * The other cards open CreationActivity or call Constant helpers, and Back shows an ExitDialog
 * instead of closing.
 */
package com.bradalia.photo.frame.pakistanday.pk.mausa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bradalia.photo.frame.pakistanday.pk.mausa.activity.CreationActivity;
import com.bradalia.photo.frame.pakistanday.pk.mausa.activity.ImageActivity;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.AdsHandling;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.Constant;
import com.bradalia.photo.frame.pakistanday.pk.mausa.util.ExitDialog;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code shared by the startup permission request and by the camera-only request made
     * from the dialog.
     */
    private static final int CAMERA_REQUEST = 101;
    String[] cameraPermission;
    String[] storagePermission;
    /**
     * Request codes passed to startActivityForResult, which onActivityResult uses to tell camera
     * and gallery results apart.
     */
    private final static int CAMERA_ID=1001;
    private final static int GALLERY_ID=1002;
    CardView cameraBtn,privacyBtn,galleryBtn,myCreationBtn,rateBtn,moreAppBtn;

    static {
        // Loads the native library once, when the class is first initialised and before any
        // instance exists; if the library cannot be found, class loading fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // getSupportActionBar returns null when the theme has no action bar, and this line then
        // throws.
        getSupportActionBar().hide();
        AdsHandling.getInstance().bannerAd(MainActivity.this, findViewById(R.id.ad_container));

        // Requested on every onCreate, including after rotation; the result is not checked here,
        // so the camera click checks CAMERA again itself.
        cameraPermission=new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};

        storagePermission=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestCameraPermission();
        cameraBtn=findViewById(R.id.cameraBtn);
        galleryBtn=findViewById(R.id.galleryBtn);
        myCreationBtn=findViewById(R.id.creationBtn);
        rateBtn=findViewById(R.id.rateBtn);
        moreAppBtn=findViewById(R.id.moreAppBtn);
        privacyBtn=findViewById(R.id.privacyBtn);
        extraIntent();

        myCreationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,CreationActivity.class));
            }
        });

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only CAMERA is checked here; the dialog requests it but does not start the
                // capture, so once it is granted the user has to tap the card again.
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(MainActivity.this).
                            setTitle("Camera Permission")
                            .setMessage("Permission is required to open Camera, please allow permission.")
                            .setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();

                } else {
                    Constant.setOpenAppAdNull(MainActivity.this);
                    Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture always goes to the same temp.png in the app's external Pictures
                    // directory, so each capture overwrites the last one; this path and the
                    // ".provider" authority must match those in onActivityResult.
                    File file=new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath()+"/temp.png");
                    Uri fileUri= FileProvider.getUriForFile(MainActivity.this,getApplicationContext().getPackageName()+".provider",file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
                    // setFlags replaces any existing flags with only the read grant for the output
                    // Uri.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent,CAMERA_ID);
                }

            }
        });

        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.setOpenAppAdNull(MainActivity.this);
                Intent galleryIntent=new Intent();
                galleryIntent.setType("image/*");
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(galleryIntent,"Select Picture"),GALLERY_ID);
            }
        });



    }

    /**
     * Wires the rate, more-apps and privacy cards; each calls Constant.setOpenAppAdNull before its
     * Constant helper, as the camera and gallery clicks do.
     */
    private void extraIntent() {
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.setOpenAppAdNull(MainActivity.this);
                Constant.rateUs(MainActivity.this);
            }
        });
        moreAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.setOpenAppAdNull(MainActivity.this);
                Constant.MoreApps(MainActivity.this);
            }
        });

        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.setOpenAppAdNull(MainActivity.this);
                Constant.privacyPolicy(MainActivity.this);
            }
        });
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,cameraPermission,CAMERA_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three checks are independent: a camera or gallery result starts the cropper, and the
        // cropper's own result comes back here later under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (resultCode == RESULT_OK && requestCode == CAMERA_ID) {
            // Rebuilt from the same path given as EXTRA_OUTPUT instead of read from data, so the
            // cropper receives the file the camera wrote.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/temp.png");
            Uri fileUri = FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName() + ".provider", file);
            CropImage.activity(fileUri).start(MainActivity.this);

        }
        if (resultCode == RESULT_OK && requestCode == GALLERY_ID) {
            Uri fileuri = data.getData();
            CropImage.activity(fileuri).start(MainActivity.this);
        }
        // A cancelled crop matches neither inner branch and leaves the user on this screen.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result=CropImage.getActivityResult(data);
            if (resultCode==RESULT_OK) {
                Uri resultUri=result.getUri();
                try {
                    // If decoding fails, the stack trace is printed and cameraBitmap keeps its
                    // earlier value, yet cropUri is still set and ImageActivity still opens.
                    Constant.cameraBitmap= MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Constant.cropUri=resultUri;
                startActivity(new Intent(MainActivity.this, ImageActivity.class));
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back does not finish this activity; the
        // non-cancelable, full-screen ExitDialog with a transparent background handles leaving.
        ExitDialog dialog = new ExitDialog(MainActivity.this);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
    }
}
