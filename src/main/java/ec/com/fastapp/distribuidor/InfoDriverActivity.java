/*
 * Shows a driver's profile and lets the driver replace the profile photo with a camera shot.
 * onCreate binds the text views, takes the driver id from the "idDriver" extra and reads the
 * record at distributors/<id> once. That read fills the name, contact, vehicle and rating fields
 * and loads the stored photo from profiles/<imageDriver>. takePhoto starts the camera, and
 * onActivityResult turns the returned bitmap into PNG bytes in filePath, shows it and calls
 * uploadImage. uploadImage stores the bytes under a new name and then writes that name into
 * imageDriver, so the next profile load finds it.
 */
package ec.com.fastapp.distribuidor;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InfoDriverActivity extends AppCompatActivity {

    private TextView nombreUsuario;
    private TextView emailUsuario;
    private TextView telefonoUsuario;
    private TextView vehiculoUsuario;
    private TextView calificacionUsuario;
    private ImageView ivPhoto;
    /**
     * Request code shared by the permission request and the camera intent; the two results come
     * back through different callbacks, so they do not clash.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * PNG bytes of the last captured photo, set in onActivityResult and read by uploadImage; null
     * until a photo has been taken.
     */
    private InputStream filePath;
    private StorageReference storageReference;
    /**
     * Key of the driver's database record and prefix of uploaded photo names.
     */
    private String idDriver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_driver);

        ActionBar actionBar = getSupportActionBar();

        if ( actionBar != null ) {
            actionBar.setDisplayHomeAsUpEnabled (true);
            actionBar.setTitle ("Mi perfil");
        }

        calificacionUsuario      = (TextView)findViewById(R.id.txt_calificacion);
        nombreUsuario = (TextView)findViewById(R.id.txt_nombre);
        emailUsuario = (TextView)findViewById(R.id.txt_email);
        telefonoUsuario  = (TextView)findViewById(R.id.txt_telefono);
        vehiculoUsuario  = (TextView)findViewById(R.id.txt_vehiculo);

        idDriver = getIntent().getStringExtra("idDriver");

        // The callback uses storageReference, which is assigned on the next line, so this relies
        // on the read finishing after onCreate returns.
        showDriverInformation(idDriver);

        storageReference = FirebaseStorage.getInstance().getReference();
        ivPhoto  = (ImageView)findViewById(R.id.ivPhoto);

        // The camera permission is requested up front so takePhoto can run later.
        EnableRuntimePermission();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        int id = item.getItemId ();
        if ( id==android.R.id.home ) {
            this.finish ();
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    /**
     * Returns true without adding items, so the menu is empty while the home arrow is still
     * handled by onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {

        return true;
    }

    private void showDriverInformation(String idDriver) {
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance ().getReference ("distributors").child(idDriver);
        ValueEventListener driverListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("DELYVERY DATA: ", dataSnapshot.toString());
                DecimalFormat df2 = new DecimalFormat("#.##");
                // A missing child shows blank.
                nombreUsuario.setText(textOf(dataSnapshot.child("lastNameDriver")) + " " +textOf(dataSnapshot.child("nameDriver")));
                emailUsuario.setText(textOf(dataSnapshot.child("emailDriver")));
                telefonoUsuario.setText(textOf(dataSnapshot.child("mobileDriver")));
                // The vehicle shows as make-model / colour / plate, and missing parts leave empty
                // slots. For example, a record with only a plate gives " /  / plate".
                vehiculoUsuario.setText(textOf(dataSnapshot.child("makeModelCar")) + " / " + textOf(dataSnapshot.child("colorCar")) + " / " + textOf(dataSnapshot.child("plateCarDriver")));
                // A missing or empty rating shows "5.00". Otherwise the stored value is parsed and
                // formatted with at most two decimals and no trailing zeros: 4.666 shows 4.67, 4.5
                // shows 4.5 and 4.0 shows 4.
                calificacionUsuario.setText(dataSnapshot.child("rateDriver").getValue () != null &&(!dataSnapshot.child("rateDriver").getValue ().equals ("")) ? df2.format(Double.parseDouble(dataSnapshot.child("rateDriver").getValue ().toString ())) :"5.00");

                // With no imageDriver, the ImageView keeps what the layout gives it; the name is
                // looked up under profiles/, where uploadImage stores photos.
                if (dataSnapshot.child("imageDriver").getValue () != null)
                {
                    storageReference.child("profiles/" + dataSnapshot.child("imageDriver").getValue ().toString ()).getDownloadUrl ()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {

                                    Glide.with(InfoDriverActivity.this).load(uri).into(ivPhoto);

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                // A failed URL lookup leaves the current image unchanged.
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                }
                            });
                }

                mDatabase.removeEventListener(this);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                showToast("Error: " + databaseError.getMessage());
            }

        };
        mDatabase.addListenerForSingleValueEvent(driverListener);
    }

    /** The child's value as text, or "" when the record lacks it. */
    private static String textOf(DataSnapshot child) {
        return child.getValue () != null ? child.getValue ().toString () : "";
    }

    public void takePhoto(View view)
    {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starts the camera only when some app can handle the capture intent; otherwise nothing
        // happens. Without an output extra, the camera returns a small bitmap in the result's
        // "data" extra, which onActivityResult reads.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, CAMERA_REQUEST);
        }
    }

    public void EnableRuntimePermission(){

        // When the system asks for a rationale, as after an earlier denial, only the toast is
        // shown and no request is made here.
        if (ActivityCompat.shouldShowRequestPermissionRationale(InfoDriverActivity.this, Manifest.permission.CAMERA)) {

            showToast("Permiso de uso de camara");
        }
        else {

            // The answer arrives in onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(InfoDriverActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);

        }
    }

    private void showToast(String message) {
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(getApplicationContext(), message, duration);
        toast.show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST:

                // An empty result array means the request was interrupted, and it is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showToast("Permiso de uso de camara admitido.");

                } else {

                    showToast("Permiso de uso de camara denegado.");

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored, leaving filePath and the shown
        // photo as they were.
        if ((requestCode == CAMERA_REQUEST) && (resultCode == RESULT_OK)) {
            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 50 does not change the output; the bytes are
            // then wrapped in a stream for putStream.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
            filePath = new ByteArrayInputStream(baos.toByteArray());
            ivPhoto.setImageBitmap(imageBitmap);
            uploadImage();
        }
    }

    private void uploadImage() {


        if(filePath != null)
        {
            // Names files by the driver's id and the date and time down to seconds, so no two
            // drivers share a name.
            String format = "yyyyMMddHHmmss";

            // The pattern yields fourteen digits in the device's default time zone, so driver id
            // d1 gets d1_ plus fourteen digits plus .jpg.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            final String imageName = idDriver + "_" + sdf.format(new Date()) + ".jpg";
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Uploading...");
            progressDialog.show();

            StorageReference ref = storageReference.child("profiles/"+ imageName);
            ref.putStream(filePath)
                    .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            // The new name is written only after the upload succeeds, so the value
                            // stored here refers to a file already in storage.
                            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
                            mDatabase.child("distributors").child(idDriver).child("imageDriver").setValue(imageName);
                            showToast("Imagen guardada");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            showToast("Failed "+e.getMessage());
                        }
                    })
                    .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Gives the percent of bytes sent: 30,000 of 120,000 gives 25.0 and
                            // shows "Uploaded 25%". A zero total makes NaN, which the int cast
                            // turns into 0.
                            double progress = (100.0*taskSnapshot.getBytesTransferred()/taskSnapshot.getTotalByteCount());
                            progressDialog.setMessage("Uploaded "+(int)progress+"%");
                        }
                    });
        }
        else
        {
            // Reached when uploadImage runs before any photo has been captured.
            showToast("La foto del conductor todavía no ha sido tomada");
        }

    }
}
