/*
 * Base screen for picking up to twelve photos from device albums; subclasses decide what to do
 * with the result in onPhotosConfirmed. onCreate lays out the views and checks media permission,
 * then startLoading runs BucketLoader on a new thread and posts the buckets back to the UI thread,
 * where the first album fills a four-column grid. Taps in the grid append to selectedMedia, which
 * also backs the horizontal strip of picks; delete, clear and the count label all work from that
 * one list. A sliding album list over a fading backdrop switches which bucket the grid shows.
 */
package prinetro.photoeditor.pic.grid.effect.libpicker.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.picker.adapter.BucketAdapter;
import app.picker.adapter.MultiPhotoAdapter;
import app.picker.adapter.SelectedPhotoAdapter;
import app.picker.model.Bucket;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpicker.core.media.PicMedia;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseAcy;

import com.bumptech.glide.Glide;

import util.BucketLoader;
import util.RecyclerScroller;

import permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class PicBaseAcyMultiPhotoPicker extends PicBaseAcy implements MultiPhotoAdapter.OnItemClickListener, BucketAdapter.OnBucketClickListener, View.OnClickListener, SelectedPhotoAdapter.OnDeleteListener {

    private RecyclerView photoList;
    private RecyclerView bucketList;
    private RecyclerView selectedList;
    private View alphaBgView;
    private BucketAdapter albumAdapter;
    private MultiPhotoAdapter photoAdapter;
    private SelectedPhotoAdapter selectedAdapter;
    private TextView titleText;
    private TextView countText;
    private TextView selectPhotoTip;
    private TextView limitTipText;

    private View accessLimitTip;
    private View manageButton;

    /**
     * Ordered picks, capped at 12 by onItemClick. It is handed to selectedAdapter in initViews and
     * passed to BucketLoader on every load, and each change to it here is followed by a matching
     * notify call on selectedAdapter.
     */
    private final List<PicMedia> selectedMedia = new ArrayList<>();
    private final PermissionHelper permissionHelper = new PermissionHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_multi_photo_picker);
        initViews();
        // 查询媒体
        startLoading();
    }

    /**
     * The request code and results are ignored. The helper re-reads the current access level,
     * updates the banner and starts a load in every branch, so a load runs after a denial as well.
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
     * Drops Glide's in-memory image cache whenever the screen leaves view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Glide.get(this).clearMemory();
    }

    /**
     * Must run before startLoading, since onMediaLoaded and updateCount write to the views and
     * adapters found here.
     */
    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleText = findViewById(R.id.txt_title);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        countText = findViewById(R.id.txt_count);
        selectPhotoTip = findViewById(R.id.txt_select_photo_tip);
        alphaBgView = findViewById(R.id.alpha_bg_view);
        alphaBgView.setOnClickListener(this);
        photoList = findViewById(R.id.photo_list);
        // 禁用刷新动画
        if (photoList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) photoList.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }
        photoList.setLayoutManager(new GridLayoutManager(this, 4));

        bucketList = findViewById(R.id.bucket_list);
        bucketList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new BucketAdapter(this);
        albumAdapter.setOnBucketClickListener(this);
        bucketList.setAdapter(albumAdapter);

        selectedList = findViewById(R.id.selected_photo_list);
        // 左右布局
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedPhotoAdapter(this);
        selectedAdapter.setOnDeleteListener(this);
        selectedAdapter.setMedia(selectedMedia);
        selectedList.setAdapter(selectedAdapter);
        // Runs only after countText and selectPhotoTip are bound above; with the empty selection
        // it shows the tip and "0 / 12".
        updateCount();

        accessLimitTip = findViewById(R.id.access_limit_tip);
        manageButton = findViewById(R.id.btn_manage);
        limitTipText = findViewById(R.id.txt_limit_tip);

        manageButton.setOnClickListener(this::onManageClick);

        // This first check only sets the limited or denied banner; the first load is started by
        // onCreate, not here.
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
     * Runs on the worker thread from startLoading. A null or empty result posts nothing, which
     * leaves the grid without an adapter and photoAdapter null.
     */
    private void loadMedia() {
        List<Bucket> buckets = BucketLoader.loadBuckets(getApplicationContext(), selectedMedia);
        if (buckets != null && buckets.size() > 0) {
            runOnUiThread(() -> onMediaLoaded(buckets));
        }
    }

    /**
     * UI-thread half of a load: every album goes to the list, and the first one is shown in the
     * grid and the title. A new MultiPhotoAdapter replaces any earlier one, so a reload after a
     * permission change resets the grid to the first album.
     */
    private void onMediaLoaded(List<Bucket> buckets) {
        albumAdapter.setBuckets(buckets);
        Bucket first = buckets.get(0);
        titleText.setText(first.getName());
        photoAdapter = new MultiPhotoAdapter(this, first);
        photoAdapter.setOnItemClickListener(this);
        photoList.setAdapter(photoAdapter);
    }

    /**
     * Each call starts its own thread, so calls from onCreate and onRequestPermissionsResult can
     * overlap, and whichever posts last sets the grid.
     */
    private void startLoading() {
        new Thread(() -> loadMedia()).start();
    }

    /**
     * Shows the empty-selection tip only at zero picks and renders the count against the fixed
     * limit; for example, three picks give "3 / 12".
     */
    private void updateCount() {
        int count = 0;
        if (selectedMedia != null) {
            count = selectedMedia.size();
        }
        if (count == 0) {
            selectPhotoTip.setVisibility(View.VISIBLE);
        } else {
            selectPhotoTip.setVisibility(View.GONE);
        }
        countText.setText(String.format(Locale.getDefault(), "%d / %d", count, 12));
    }

    @Override
    public void onItemClick(PicMedia media, int clickPosition) {
        // The limit check comes first, so with 12 already picked the thirteenth tap only shows the
        // toast and neither adapter changes.
        if (selectedMedia.size() >= 12) {
            // 超出限制数
            Toast.makeText(this, R.string.album_max_select_photo_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // The grid marks the item before the list grows; then the strip is told about the new last
        // row and scrolled to it. With 4 picks, the insert and the scroll both use index 3.
        photoAdapter.selectItem(clickPosition);
        selectedMedia.add(media);
        selectedAdapter.notifyItemInserted(selectedMedia.size() - 1);
        RecyclerScroller.scrollToPosition(selectedList, selectedMedia.size() - 1);
        updateCount();
    }

    @Override
    public void onDelete(PicMedia media, int position) {
        // Removed by the tapped row's index, so of two picks of one photo the tapped copy goes.
        selectedMedia.remove(position);
        // position must be the strip's row index, since it indexes selectedMedia directly; the
        // grid is then asked to unmark the media object itself.
        selectedAdapter.notifyItemRemoved(position);
        photoAdapter.unselectMedia(media);
        updateCount();
    }

    /**
     * A null bucket is ignored. Otherwise the grid gets a new adapter for that album while
     * selectedMedia is kept, so picks survive album switches.
     */
    @Override
    public void onAlbumSelected(Bucket bucket, int position) {
        if (bucket == null) {
            return;
        }
        titleText.setText(bucket.getName());
        photoAdapter = new MultiPhotoAdapter(this, bucket);
        photoAdapter.setOnItemClickListener(this);
        photoList.setAdapter(photoAdapter);
        hideBucketList();
    }

    /**
     * The list is made visible before animating so the slide can be seen. It starts one full list
     * height above its place (translationY = -height) and slides to 0 over 300 ms while the
     * backdrop fades in.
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
     * Reverse of showBucketList. The list stays VISIBLE until the animations end, then becomes
     * INVISIBLE rather than GONE so it keeps its measured height for the next slide.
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
        // While the album list is up, back only closes it; otherwise the activity handles back as
        // usual.
        if (bucketList.getVisibility() == View.VISIBLE) {
            hideBucketList();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_album) {
            if (bucketList.getVisibility() == View.VISIBLE) {
                hideBucketList();
            } else {
                showBucketList();
            }
        } else if (id == R.id.btn_start) {
            // An empty selection shows a toast instead of calling the subclass, so
            // onPhotosConfirmed always receives at least one item.
            if (selectedMedia == null || selectedMedia.size() <= 0) {
                // 请选择媒体
                Toast.makeText(this, R.string.album_no_select_photo_tip, Toast.LENGTH_SHORT).show();
                return;
            }
            // 确认选择媒体
            onPhotosConfirmed(selectedMedia);

        } else if (id == R.id.btn_clear) {
            if (selectedMedia == null || selectedMedia.size() <= 0) {
                return;
            }
            // The range size is taken while selectedMedia still holds its items. The loop then
            // zeroes each positive selection order and has the grid redraw that item before the
            // list is emptied.
            selectedAdapter.notifyItemRangeRemoved(0, selectedMedia.size());
            for (PicMedia media : selectedMedia) {
                if (media.getSelectedOrder() > 0) {
                    media.setSelectedOrder(0);
                    photoAdapter.refreshMedia(media);
                }
            }
            selectedMedia.clear();
            updateCount();

        } else if (id == R.id.alpha_bg_view) {
            // Tapping the dimmed backdrop closes the album list.
            hideBucketList();
        }
    }

    /**
     * 照片选取完毕回调，子类实现扩展功能
     *
     * @param medias 已选中的媒体
     */
    protected abstract void onPhotosConfirmed(List<PicMedia> medias);
}
