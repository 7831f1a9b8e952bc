/*
 * Base screen for picking one photo: a tap on any grid cell hands that item straight to the
 * subclass through onPhotoConfirmed. onCreate binds the views and shows the permission banner,
 * then startLoading fetches albums with BucketLoader on a new thread, passing no selection, and
 * posts them to the UI thread. There the first album fills a four-column grid. A sliding album
 * list over a fading backdrop swaps the grid's adapter to another bucket's media.
 */
package prinetro.photoeditor.pic.grid.effect.libpicker.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.adapter.BucketAdapter;
import app.picker.adapter.PhotoAdapter;
import app.picker.model.Bucket;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicMedia;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseAcy;

import com.bumptech.glide.Glide;

import util.BucketLoader;

import permission.PermissionHelper;

import java.util.List;

public abstract class PicBaseAcySinglePhotoPicker extends PicBaseAcy implements PhotoAdapter.OnItemClickListener, BucketAdapter.OnBucketClickListener, View.OnClickListener {

    private RecyclerView photoList;
    private RecyclerView bucketList;
    private BucketAdapter albumAdapter;
    private PhotoAdapter photoAdapter;
    private TextView titleText;
    private View alphaBgView;

    private final PermissionHelper permissionHelper = new PermissionHelper();

    private View accessLimitTip;
    private View manageButton;
    private TextView limitTipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_single_photo_picker);
        initViews();
        // 查询媒体
        startLoading();
    }

    /**
     * Ignores its arguments and re-checks access; every branch updates the banner and starts
     * another load.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.check(this, new PermissionHelper.Callback() {
            @Override
            public void onLimitedAccess() {
                accessLimitTip.setVisibility(View.VISIBLE);
                manageButton.setVisibility(View.VISIBLE);
                limitTipText.setText(R.string.picker_limit_access_tip);
                startLoading();
            }

            @Override
            public void onGranted() {
                accessLimitTip.setVisibility(View.GONE);
                startLoading();
            }

            @Override
            public void onDenied() {
                accessLimitTip.setVisibility(View.VISIBLE);
                manageButton.setVisibility(View.GONE);
                limitTipText.setText(R.string.picker_denied_access_tip);
                startLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Clears Glide's in-memory cache each time the screen leaves view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Glide.get(this).clearMemory();
    }

    /**
     * Must run before startLoading, since onMediaLoaded writes to titleText, albumAdapter and
     * photoList, which are bound here.
     */
    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleText = findViewById(R.id.txt_title);
        findViewById(R.id.btn_album).setOnClickListener(this);
        alphaBgView = findViewById(R.id.alpha_bg_view);
        alphaBgView.setOnClickListener(this);
        photoList = findViewById(R.id.photo_list);
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        bucketList = findViewById(R.id.bucket_list);
        bucketList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new BucketAdapter(this);
        albumAdapter.setOnBucketClickListener(this);
        bucketList.setAdapter(albumAdapter);

        accessLimitTip = findViewById(R.id.access_limit_tip);
        manageButton = findViewById(R.id.btn_manage);
        limitTipText = findViewById(R.id.txt_limit_tip);

        manageButton.setOnClickListener(this::onManageClick);

        // Only adjusts the banner; the first load comes from onCreate.
        permissionHelper.check(this, new PermissionHelper.Callback() {
            @Override
            public void onLimitedAccess() {
                accessLimitTip.setVisibility(View.VISIBLE);
                manageButton.setVisibility(View.VISIBLE);
                limitTipText.setText(R.string.picker_limit_access_tip);
            }

            @Override
            public void onGranted() {
                accessLimitTip.setVisibility(View.GONE);
            }

            @Override
            public void onDenied() {
                accessLimitTip.setVisibility(View.VISIBLE);
                manageButton.setVisibility(View.GONE);
                limitTipText.setText(R.string.picker_denied_access_tip);
            }
        });
    }

    private void onManageClick(View view) {
        permissionHelper.manageAccess(this);
    }

    /**
     * Runs on the worker thread with no selection list. A null or empty result posts nothing, so
     * the grid gets no adapter.
     */
    private void loadMedia() {
        List<Bucket> buckets = BucketLoader.loadBuckets(getApplicationContext(), null);
        if (buckets != null && buckets.size() > 0) {
            runOnUiThread(() -> onMediaLoaded(buckets));
        }
    }

    /**
     * UI-thread half of a load: all albums fill the list and the first album's media fill the
     * grid, replacing any earlier adapter. A reload after a permission change therefore returns to
     * the first album.
     */
    private void onMediaLoaded(List<Bucket> buckets) {
        albumAdapter.setBuckets(buckets);
        Bucket first = buckets.get(0);
        titleText.setText(first.getName());
        photoAdapter = new PhotoAdapter(this, first.getMedia());
        photoAdapter.setOnItemClickListener(this);
        photoList.setAdapter(photoAdapter);
    }

    /**
     * Each call starts its own thread; overlapping loads each post, and the last one to finish
     * sets the grid.
     */
    private void startLoading() {
        new Thread(() -> loadMedia()).start();
    }

    /**
     * No selection state is kept: each tap forwards the item to the subclass at once, so tapping
     * twice confirms twice.
     */
    @Override
    public void onItemClick(PicMedia media, int position) {
        onPhotoConfirmed(media);
    }

    @Override
    public void onAlbumSelected(Bucket bucket, int position) {
        // bucket must be non-null here, since its name is read straight away; the grid then gets a
        // new adapter over that bucket's media.
        titleText.setText(bucket.getName());
        photoAdapter = new PhotoAdapter(this, bucket.getMedia());
        photoAdapter.setOnItemClickListener(this);
        photoList.setAdapter(photoAdapter);
        hideBucketList();
    }

    /**
     * The list is made visible first so the slide can be seen. It moves from one height above
     * (translationY = -height) to 0 in 300 ms while the backdrop fades from 0 to 1.
     */
    private void showBucketList() {
        bucketList.setVisibility(View.VISIBLE);
        ObjectAnimator moveUpAnimation = ObjectAnimator.ofFloat(bucketList, "translationY", -bucketList.getHeight(), 0);
        moveUpAnimation.setDuration(300);
        moveUpAnimation.start();
        alphaBgView.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(alphaBgView, "alpha", 0, 1);
        alphaAnimation.setDuration(300);
        alphaAnimation.start();
    }

    /**
     * Both animations run 300 ms. When each ends, the list is set INVISIBLE, not GONE, so it keeps
     * its measured height for the next showBucketList.
     */
    private void hideBucketList() {
        ObjectAnimator moveDownAnimation = ObjectAnimator.ofFloat(bucketList, "translationY", 0, -bucketList.getHeight());
        moveDownAnimation.setDuration(300);
        moveDownAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bucketList.setVisibility(View.INVISIBLE);
            }
        });
        moveDownAnimation.start();
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(alphaBgView, "alpha", 1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bucketList.setVisibility(View.INVISIBLE);
                alphaBgView.setVisibility(View.INVISIBLE);
            }
        });
        alphaAnimation.start();
    }

    @Override
    public void onBackPressed() {
        // Back closes the album list first if it is showing; a second back leaves the screen.
        if (bucketList.getVisibility() == View.VISIBLE) {
            hideBucketList();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back button routes through onBackPressed so it also closes an open album list first.
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_album) {
            if (bucketList.getVisibility() == View.VISIBLE) {
                hideBucketList();
            } else {
                showBucketList();
            }
        } else if (id == R.id.alpha_bg_view) {
            // A tap on the backdrop closes the album list.
            hideBucketList();
        }
    }

    /**
     * 选择照片完毕回调
     *
     * @param media 媒体信息
     */
    protected abstract void onPhotoConfirmed(PicMedia media);
}
