/*
 * Shows an editable collage as an overlay: it draws a border around the selected cell and a
 * translucent preview of a photo being dragged, and routes touches to the cells, the gesture
 * detector and the edge-drag handles. `collageTemplate` supplies the cell areas and
 * `collageDrawers` supplies one image drawer per area at the same index, so both must be set
 * before touches arrive. A tap selects a cell, adds its handle views and shows the editor bar. A
 * long press lifts that cell's photo, and dropping it on another cell swaps all image state
 * between the two drawers. Dragging a handle gathers every edge point joined to it, then moves
 * them together, with a minimum gap kept between an edge and its neighbour.
 */
package prinetro.photoeditor.pic.grid.effect.libgrid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import prinetro.photoeditor.pic.grid.effect.libgrid.R;

import collage.CollageArea;
import collage.DragHandle;
import collage.EdgePoint;
import collage.CollageTemplate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import resource.FilterRes;
import resource.FilterOption;
import resource.LeakRes;

import util.BorderWidthCalculator;

public class CollageLayout extends FrameLayout {

    /**
     * Longest side, in pixels, of the drag preview (180dp). It is static, so it is shared by all
     * instances and reset by each one's init.
     */
    private static int zoomSize;

    private CollageTemplate collageTemplate;
    /**
     * Holds CollageImageDrawer items indexed in parallel with collageTemplate's areas; index i
     * draws area i.
     */
    private List collageDrawers;
    /**
     * Smallest gap in pixels (15dp) that moveCells lets an edge keep from its neighbouring edge.
     */
    private int snapThreshold;
    private CornerPathEffect cornerEffect;
    private int handleWidth;
    private int handleHeight;
    private Paint borderPaint;
    private Paint bitmapPaint;
    /**
     * Cell under the finger at the latest ACTION_DOWN, or -1. It is set in dispatchTouchEvent
     * before any child or gesture callback sees the event.
     */
    private int downIndex = -1;
    private int selectedIndex = -1;
    /**
     * Selection saved when a long press starts, so the drop logic can tell whether a cell was
     * selected before the drag.
     */
    private int previousIndex = -1;
    /**
     * Cell whose photo is being dragged; -1 when no long press is active. Each new ACTION_DOWN
     * resets it.
     */
    private int longPressIndex = -1;
    /**
     * Last pointer position during a photo drag; -1 means no MOVE has been seen since ACTION_DOWN.
     */
    private float lastX = -1;
    private float lastY = -1;
    /**
     * Cell under the dragged photo, or -1 when there is none or it is the source cell itself.
     */
    private int dragTargetIndex = -1;
    /**
     * Bitmap of the lifted photo, drawn with dragMatrix by onDraw until the gesture ends.
     */
    private Bitmap dragBitmap;
    private Matrix dragMatrix;
    private float corner;
    private CollageArea selectedArea;
    private CollageImageDrawer selectedDrawer;
    /**
     * Edge points found by collectConnectedCells on handle ACTION_DOWN; moveCells shifts all of
     * them by the same delta.
     */
    private List linkedEdges;
    /**
     * Areas that own the linked edge points; their bounds and paths are rebuilt after each move.
     */
    private List linkedAreas;
    private PicGridView.OnSwapPhotoFinishListener swapListener;
    private PicGridView.OnSinglePhotoEditorBarVisibilityChangeListener barVisibilityListener;
    /**
     * While true, tapping another cell swaps its photo with the selected cell. swapCells and
     * resetSelection turn it off.
     */
    private boolean swapMode;
    /**
     * When false, long presses are ignored and tapping the selected cell does not deselect it.
     */
    private boolean canCancelSelection=true;
    private GestureDetector gestureDetector;

    public CollageLayout(Context context) {
        super(context);
        init();
    }

    public void setSwapMode(boolean swapMode) {
        this.swapMode = swapMode;
    }

    public void setCanCancelAlreadySelectedCollage(boolean canCancelAlreadySelectedCollage) {
        this.canCancelSelection=canCancelAlreadySelectedCollage;
    }

    public void setOnSwapPhotoFinishListener(PicGridView.OnSwapPhotoFinishListener listener) {
        swapListener = listener;
    }

    public void setOnSinglePhotoEditorBarVisibilityChangeListener(PicGridView.OnSinglePhotoEditorBarVisibilityChangeListener listener) {
        this.barVisibilityListener = listener;
    }

    /**
     * Touch handler for one drag handle. It uses raw screen coordinates because layoutHandles moves the handle view under the finger,
     * which would shift view-local coordinates. It always returns true so the handle keeps the
     * whole gesture.
     */
    private boolean handleDragTouch(View handleView, float[] xCords, float[] yCords, final DragHandle dragHandle, final CollageArea collageArea, View touchedView, MotionEvent event) {
        handleView.performClick();
            // With no valid selected cell the event is still consumed, so the handle keeps the
            // gesture but nothing moves.
            if (!this.isValidIndex(this.selectedIndex)) {
                return true;
            } else {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Saves the raw start position into the one-slot arrays that belong to
                        // this handle's listener.
                        xCords[0] = event.getRawX();
                        yCords[0] = event.getRawY();
                        // A horizontal handle moves a vertical edge, so points sharing a column
                        // are gathered. A vertical handle gathers points sharing a row.
                        if (dragHandle.getHorizontalDrag() > 0) {
                            this.collectConnectedCells(dragHandle.getEdgePoint(), true);
                        } else if (dragHandle.getVerticalDrag() > 0) {
                            this.collectConnectedCells(dragHandle.getEdgePoint(), false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float xInScreen = event.getRawX();
                        float yInScreen = event.getRawY();
                        // Delta since the previous MOVE, not since DOWN, because moveCells applies
                        // each step on top of the last.
                        float deltaX = xInScreen - xCords[0];
                        float deltaY = yInScreen - yCords[0];
                        if (dragHandle.getHorizontalDrag() > 0) {
                            this.moveCells((int) deltaX, true);
                        } else if (dragHandle.getVerticalDrag() > 0) {
                            this.moveCells((int) deltaY, false);
                        }

                        // The edges have moved, so the handle views are placed again over the new
                        // handle positions.
                        this.layoutHandles(collageArea);
                        // The stored position advances to the finger even when moveCells clamped
                        // or skipped the step, so a clamped distance is never applied later.
                        xCords[0] = xInScreen;
                        yCords[0] = yInScreen;
                }

                return true;
            }
    }

    private void addHandleViews(int index) {
        // Only one cell's handles exist at a time; any earlier handle views are dropped before new
        // ones are added.
        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }

        if (this.isValidIndex(index)) {
            final CollageArea collageArea = this.collageTemplate.getAreas().get(index);

            for (final DragHandle dragHandle : collageArea.getDragHandles()) {
                View handleView = new View(this.getContext());
                // Children are added in the same order as getDragHandles(); layoutHandles relies
                // on child i matching handle i.
                this.addView(handleView);
                Point point = dragHandle.getPosition();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) handleView.getLayoutParams();
                layoutParams.width = this.handleWidth;
                layoutParams.height = this.handleHeight;
                // Centres the handle on its point. Example: 50px handle at point x 300 gives
                // leftMargin 275.
                layoutParams.leftMargin = (int) ((float) point.x - (float) this.handleWidth * 0.5F);
                layoutParams.topMargin = (int) ((float) point.y - (float) this.handleHeight * 0.5F);
                if (dragHandle.getHorizontalDrag() > 0) {
                    handleView.setBackgroundResource(R.drawable.pic_drag_horizonal);
                } else if (dragHandle.getVerticalDrag() > 0) {
                    handleView.setBackgroundResource(R.drawable.pic_drag_vertical);
                }

                // One-element arrays so the listener lambda can update this handle's last touch
                // position between events.
                float[] xCords = new float[1];
                float[] yCords = new float[1];
                handleView.setOnTouchListener((view, event) -> CollageLayout.this.handleDragTouch(handleView, xCords, yCords, dragHandle, collageArea, view, event));
            }

        }
    }

    private void swapCells(int idFrom, int idTo) {
        // Nothing happens, not even clearing swapMode or calling the listener, unless both indices
        // are distinct and valid.
        if (this.collageDrawers != null && idFrom != idTo && this.isValidIndex(idFrom) && this.isValidIndex(idTo)) {
            // Only the image content and its filter, glitch and leak settings change places; the
            // areas and their geometry stay where they are.
            CollageImageDrawer drawerFrom = (CollageImageDrawer) this.collageDrawers.get(idFrom);
            CollageImageDrawer drawerTo = (CollageImageDrawer) this.collageDrawers.get(idTo);

            Bitmap bitmapFrom = drawerFrom.getSrc();
            drawerFrom.setSrc(drawerTo.getSrc());
            drawerTo.setSrc(bitmapFrom);

            bitmapFrom = drawerFrom.getSrcFilterIcon();
            drawerFrom.setSrcFilterIcon(drawerTo.getSrcFilterIcon());
            drawerTo.setSrcFilterIcon(bitmapFrom);

            bitmapFrom = drawerFrom.getBitmap();
            drawerFrom.setBitmap(drawerTo.getBitmap());
            drawerTo.setBitmap(bitmapFrom);

            Uri fromUri = drawerFrom.getUri();
            drawerFrom.setUri(drawerTo.getUri());
            drawerTo.setUri(fromUri);

            FilterRes filterResFrom = drawerFrom.getFilterRes();
            drawerFrom.setFilterRes(drawerTo.getFilterRes());
            drawerTo.setFilterRes(filterResFrom);

            FilterOption filterOption = drawerFrom.getGlitchRes();
            drawerFrom.setGlitchRes(drawerTo.getGlitchRes());
            drawerTo.setGlitchRes(filterOption);

            LeakRes leakRes = drawerFrom.getLeakRes();
            drawerFrom.setLeakRes(drawerTo.getLeakRes());
            drawerTo.setLeakRes(leakRes);

            // The swap ends swap mode before the listener is told which two indices were
            // exchanged.
            this.swapMode = false;
            if (this.swapListener != null) {
                this.swapListener.onSwapFinished(idFrom, idTo);
            }

        }
    }

    private void moveCells(int delta, boolean isMoveHorizontally) {
        float coercedDelta = (float) delta;
        // A zero step after int truncation needs no clamping or geometry update.
        if (coercedDelta == 0.0F) {
            return;
        }
        Iterator edgePointIterator = this.linkedEdges.iterator();

        float edgePointDistance;
        //计算delta的真实值
        while (edgePointIterator.hasNext()) {
            // For each linked point, find the polygon neighbour across the gap the move would
            // shrink or grow, then reduce coercedDelta so that gap stays at least snapThreshold.
            EdgePoint edgePoint = (EdgePoint) edgePointIterator.next();
            List edgePoints = edgePoint.getArea().getEdgePoints();
            // Edge points form a closed ring, so the index before 0 wraps to the last point and
            // the one after the last wraps to 0.
            int i = edgePoint.getIndex() - 1;
            if (i < 0) {
                i = edgePoints.size() - 1;
            }

            EdgePoint prevEdgePoint = (EdgePoint) edgePoints.get(i);
            i = edgePoint.getIndex() + 1;
            if (i > edgePoints.size() - 1) {
                i = 0;
            }

            EdgePoint nextEdgePoint = (EdgePoint) edgePoints.get(i);
            if (isMoveHorizontally) {
                // The previous point lies on the same vertical edge, so the next point is used
                // instead. If both share the column, the point itself is used, which makes the
                // distance zero.
                if (prevEdgePoint.getColumn() == edgePoint.getColumn()) {

                    if (nextEdgePoint.getColumn() != edgePoint.getColumn()) {
                        prevEdgePoint = nextEdgePoint;
                    } else {
                        prevEdgePoint = edgePoint;
                    }

                }

                edgePointDistance = (float) edgePoint.getPoint().x - (float) prevEdgePoint.getPoint().x;

                // Clamps when the new gap would be under the threshold or would flip sign, meaning
                // the edge would cross its neighbour. Example: threshold 40, gap 100, delta -80
                // gives 20, so the allowed step is 40-100 = -60 and coercedDelta becomes -60.
                if (Math.abs(edgePointDistance + delta) < (float) this.snapThreshold || (edgePointDistance + delta) * edgePointDistance <= 0) {

                    if ((float) this.snapThreshold * edgePointDistance > 0) {
                        edgePointDistance = (float) this.snapThreshold - (float) (edgePoint.getPoint().x - prevEdgePoint.getPoint().x);
                    } else {
                        edgePointDistance = (float) (-this.snapThreshold) - ((float) edgePoint.getPoint().x - (float) prevEdgePoint.getPoint().x);
                    }

                    if (Math.abs(coercedDelta) > Math.abs(edgePointDistance)) {
                        coercedDelta = edgePointDistance;
                    }

                }
            } else {
                // Same neighbour choice as the horizontal case, using rows for horizontal edges.
                if (prevEdgePoint.getRow() == edgePoint.getRow()) {

                    if (nextEdgePoint.getRow() != edgePoint.getRow()) {
                        prevEdgePoint = nextEdgePoint;
                    } else {
                        prevEdgePoint = edgePoint;
                    }

                }

                edgePointDistance = (float) edgePoint.getPoint().y - (float) prevEdgePoint.getPoint().y;

                if (Math.abs(edgePointDistance + delta) < (float) this.snapThreshold || (edgePointDistance + delta) * edgePointDistance < 0) {

                    if ((float) this.snapThreshold * edgePointDistance > 0) {
                        edgePointDistance = (float) this.snapThreshold - (float) (edgePoint.getPoint().y - prevEdgePoint.getPoint().y);
                    } else {
                        edgePointDistance = (float) (-this.snapThreshold) - ((float) edgePoint.getPoint().y - (float) prevEdgePoint.getPoint().y);
                    }

                    if (Math.abs(coercedDelta) > Math.abs(edgePointDistance)) {
                        coercedDelta = edgePointDistance;
                    }

                }
            }

            // Some edge already sits exactly at the threshold, so the whole group stays put.
            if (coercedDelta == 0.0F) {
                return;
            }
        }

        // Second pass: every linked point and its mirror point move by the same clamped delta, so
        // shared edges stay joined.
        edgePointIterator = this.linkedEdges.iterator();

        while (edgePointIterator.hasNext()) {
            EdgePoint edgePoint = (EdgePoint) edgePointIterator.next();
            if (isMoveHorizontally) {
                edgePoint.getPoint().x = (int) ((float) edgePoint.getPoint().x + coercedDelta);
                edgePoint.getMirrorPoint().x = (int) ((float) edgePoint.getMirrorPoint().x + coercedDelta);
            } else {
                edgePoint.getPoint().y = (int) ((float) edgePoint.getPoint().y + coercedDelta);
                edgePoint.getMirrorPoint().y = (int) ((float) edgePoint.getMirrorPoint().y + coercedDelta);
            }
        }

        Iterator areaIterator = this.linkedAreas.iterator();

        // Areas must rebuild bounds and path after their points change; onDraw and contains() read
        // those.
        while (areaIterator.hasNext()) {
            CollageArea area = (CollageArea) areaIterator.next();
            area.updateBounds();
            area.updatePath();
        }

    }

    /**
     * Breadth-first walk from the dragged handle's edge point. It gathers neighbouring points on
     * the same edge line and points linked to them in other areas, so the whole shared edge moves
     * as one.
     */
    private void collectConnectedCells(EdgePoint startEdgePoint, boolean isHorizontal) {
        LinkedList edgePointQueue = new LinkedList<>();
        LinkedList linkedEdgePoints = new LinkedList<>();
        LinkedList linkedAreas = new LinkedList();
        // A non-null mark means already visited; marks are cleared at the end so the next walk
        // starts clean.
        startEdgePoint.setMark(1);
        linkedEdgePoints.add(startEdgePoint);
        // Seeds the area list with the selected cell, which owns the start point; callers need a
        // valid selectedIndex.
        linkedAreas.add(this.collageTemplate.getAreas().get(this.selectedIndex));
        edgePointQueue.add(startEdgePoint);

        while (edgePointQueue.size() > 0) {
            EdgePoint currentPoint = (EdgePoint) edgePointQueue.removeFirst();
            List points = currentPoint.getArea().getEdgePoints();
            int previousIndex = currentPoint.getIndex() - 1;
            int nextIndex = currentPoint.getIndex() + 1;
            if (previousIndex < 0) {
                previousIndex = points.size() - 1;
            }

            EdgePoint previousPoint = (EdgePoint) points.get(previousIndex);
            if (nextIndex >= points.size()) {
                nextIndex = 0;
            }

            EdgePoint nextPoint = (EdgePoint) points.get(nextIndex);
            if (isHorizontal) {
                // Within one area, the walk follows the ring only while points stay on the same
                // column, which is the vertical edge being dragged.
                if (previousPoint != null && previousPoint.getColumn() == currentPoint.getColumn() && previousPoint.getMark() == null) {
                    previousPoint.setMark(1);
                    edgePointQueue.add(previousPoint);
                    linkedEdgePoints.add(previousPoint);
                }

                if (nextPoint != null && nextPoint.getColumn() == currentPoint.getColumn() && nextPoint.getMark() == null) {
                    nextPoint.setMark(1);
                    edgePointQueue.add(nextPoint);
                    linkedEdgePoints.add(nextPoint);
                }
            } else {
                if (previousPoint != null && previousPoint.getRow() == currentPoint.getRow() && previousPoint.getMark() == null) {
                    previousPoint.setMark(1);
                    edgePointQueue.add(previousPoint);
                    linkedEdgePoints.add(previousPoint);
                }

                if (nextPoint != null && nextPoint.getRow() == currentPoint.getRow() && nextPoint.getMark() == null) {
                    nextPoint.setMark(1);
                    edgePointQueue.add(nextPoint);
                    linkedEdgePoints.add(nextPoint);
                }
            }

            // Each area adds at most one linked point per visit because of the break; that point's
            // area joins linkedAreas.
            Iterator areaIterator = this.collageTemplate.getAreas().iterator();

            while (areaIterator.hasNext()) {
                CollageArea area = (CollageArea) areaIterator.next();
                Iterator collageIterator = area.getEdgePoints().iterator();

                while (collageIterator.hasNext()) {
                    EdgePoint edgePoint = (EdgePoint) collageIterator.next();
                    if (currentPoint.isLinkedWith(edgePoint) && edgePoint.getMark() == null) {
                        edgePoint.setMark(1);
                        edgePointQueue.add(edgePoint);
                        linkedEdgePoints.add(edgePoint);
                        linkedAreas.add(area);
                        break;
                    }
                }
            }
        }

        // Resets the visited marks so later walks and moveCells see unmarked points.
        for (Object linkedEdgePoint : linkedEdgePoints) {
            EdgePoint edgePoint = (EdgePoint) linkedEdgePoint;
            edgePoint.setMark(null);
        }

        this.linkedEdges = linkedEdgePoints;
        this.linkedAreas = linkedAreas;
    }

    private void init() {
        // A ViewGroup skips onDraw unless this is cleared; the border and drag preview depend on
        // it.
        this.setWillNotDraw(false);
        gestureDetector=new GestureDetector(getContext(),new TouchGestureListener());
        this.handleWidth = BorderWidthCalculator.dpToPx(this.getContext(), 25.0F);
        this.handleHeight = BorderWidthCalculator.dpToPx(this.getContext(), 25.0F);
        this.snapThreshold = BorderWidthCalculator.dpToPx(this.getContext(), 15.0F);
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setDither(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(this.getResources().getColor(prinetro.photoeditor.pic.grid.effect.libcommon.R.color.main_color_red));
        this.borderPaint.setStrokeWidth((float) BorderWidthCalculator.dpToPx(this.getContext(), 4.0F));
        this.bitmapPaint = new Paint();
        // Drag preview drawn at 153/255, about 60% opacity, so the cell underneath stays visible.
        this.bitmapPaint.setAlpha(153);
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setDither(true);
        zoomSize = BorderWidthCalculator.dpToPx(this.getContext(), 180.0F);
    }

    public void setCorner(float corner) {
        this.corner = corner;
        this.cornerEffect = new CornerPathEffect(corner);
        this.invalidate();
    }

    public void setCollageDrawers(List<CollageImageDrawer> collageDrawers) {
        this.collageDrawers = collageDrawers;
    }

    public void setCollageRes(CollageTemplate collageTemplate) {
        this.collageTemplate = collageTemplate;
    }

    private boolean isValidIndex(int index) {
        // An index counts as valid only if it is in range for both the areas and the drawers, and
        // both are set.
        return this.collageTemplate != null
                && this.collageTemplate.getAreas() != null
                && index >= 0
                && index < this.collageTemplate.getAreas().size()
                && this.collageDrawers != null
                && index < this.collageDrawers.size();
    }

    public int findCellIndexAt(float x, float y) {
        // Searches from the last area to the first, so where areas overlap the later one wins.
        // Returns -1 when no area contains the point.
        for (int i = this.collageTemplate.getAreas().size() - 1; i >= 0; --i) {
            if (this.collageTemplate.getAreas().get(i).contains(x, y)) {
                return i;
            }
        }

        return -1;
    }

    public void selectCell(int index) {
        this.selectedIndex = index;
        // A valid index only highlights the cell; callers add its handles separately. An invalid
        // one, such as -1, clears the selection and removes all handle views.
        if (this.isValidIndex(index)) {
            this.selectedArea = this.collageTemplate.getAreas().get(index);
            this.selectedDrawer = (CollageImageDrawer) this.collageDrawers.get(index);
        } else {
            this.selectedArea = null;
            this.selectedDrawer = null;
            this.addHandleViews(-1);
        }

        this.invalidate();
    }

    public void resetSelection() {
        swapMode = false;
        // swapMode is always cleared, but a deselect only happens when a cell is currently
        // selected.
        if (this.selectedArea != null && this.selectedDrawer != null) {
            this.selectCell(-1);
        }

    }

    public void layoutHandles(CollageArea collageArea) {
        if (this.getChildCount() > 0 && collageArea != null) {
            List handleList = collageArea.getDragHandles();

            // Child i is moved to handle i's position, matching the order used by addHandleViews.
            for (int i = 0; i < this.getChildCount(); ++i) {
                Point point = ((DragHandle) handleList.get(i)).getPosition();
                View handleView = this.getChildAt(i);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) handleView.getLayoutParams();
                layoutParams.width = this.handleWidth;
                layoutParams.height = this.handleHeight;
                layoutParams.leftMargin = (int) ((float) point.x - (float) this.handleWidth * 0.5F);
                layoutParams.topMargin = (int) ((float) point.y - (float) this.handleHeight * 0.5F);
                handleView.setLayoutParams(layoutParams);
            }
            // The selection border follows the moved edges.
            this.invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded before children see the event, so even a touch that starts on a handle sets
            // the cell under it. It also ends any earlier long press.
            this.downIndex = this.findCellIndexAt(ev.getX(), ev.getY());
            this.longPressIndex = -1;
        }
        return super.dispatchTouchEvent(ev);
    }

    public CollageImageDrawer getCurSelectedCollageImageDrawer() {
        return this.selectedDrawer;
    }

    public int getLongPressCollageChildViewIndex() {
        return this.longPressIndex;
    }

    public PicGridView.OnSinglePhotoEditorBarVisibilityChangeListener getSinglePhotoEditorBarVisibilityChangeListener() {
        return barVisibilityListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Border first, then the drag preview, so the dragged photo is drawn above the highlight.
        if (this.selectedArea != null) {
            canvas.drawPath(this.selectedArea.getPath(), this.borderPaint);
        }

        if (this.dragBitmap != null && this.dragMatrix != null) {
            canvas.drawBitmap(this.dragBitmap, this.dragMatrix, this.bitmapPaint);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs first so onLongPress and onSingleTapUp can update longPressIndex and the selection
        // before the rest of this method reads them.
        gestureDetector.onTouchEvent(event);
        final int longPressCollageIndex = this.getLongPressCollageChildViewIndex();


        // Forwards the gesture to the touched cell's drawer unless a photo drag is active. The
        // event is shifted into cell-local coordinates, which is why the drag code below only
        // reads coordinates when no shift took place.
        if (this.isValidIndex(this.downIndex) && !this.isValidIndex(longPressCollageIndex)) {
            CollageArea collageArea = this.collageTemplate.getAreas().get(this.downIndex);
            Rect cellRect = collageArea.getRect();
            event.setLocation(event.getX() - cellRect.left, event.getY() - cellRect.top);
            ((CollageImageDrawer) this.collageDrawers.get(this.downIndex)).onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // New gesture: clear the drop target and mark the last position as unknown.
                dragTargetIndex = -1;
                lastX = -1;
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isValidIndex(longPressCollageIndex)) {
                    float x = event.getX();
                    float y = event.getY();
                    // The first MOVE after a long press only records the position; later MOVEs
                    // translate the preview by the step since the last one.
                    if (lastX != -1 && lastY != -1) {
                        if (dragMatrix != null) {
                            dragMatrix.postTranslate(x - lastX, y - lastY);
                        }
                        dragTargetIndex = findCellIndexAt(x, y);
                        // Hovering over the source cell counts as no target, so dropping there
                        // swaps nothing.
                        if (dragTargetIndex == longPressCollageIndex) {
                            dragTargetIndex = -1;
                        }
                        // Highlights the cell under the finger, or clears the highlight when there
                        // is none.
                        selectCell(dragTargetIndex);
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends a photo drag: a valid target gets the swap, then the selection is restored.
                if (this.isValidIndex(longPressCollageIndex)) {
                    if (this.isValidIndex(this.dragTargetIndex)) {
                        this.swapCells(longPressCollageIndex, this.dragTargetIndex);
                    }

                    // If a cell was selected before the long press, the drop target becomes
                    // selected with its handles, or nothing is selected if there is no target.
                    // Otherwise previousIndex is -1, so the selection is cleared.
                    if (this.previousIndex != -1) {
                        this.selectCell(this.dragTargetIndex);
                        this.addHandleViews(this.dragTargetIndex);
                    } else {
                        this.selectCell(this.previousIndex);
                        this.addHandleViews(this.previousIndex);
                    }
                }

                // The preview is removed after every UP or CANCEL, whether or not a drag took
                // place.
                this.dragMatrix = null;
                this.dragBitmap = null;
                this.invalidate();
        }

        // Always consumes the event so this view keeps getting the rest of the gesture.
        return true;
    }

    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            if (!canCancelSelection){
                return;
            }
            // Starts a photo drag from the cell under the original ACTION_DOWN. Even without a
            // bitmap, longPressIndex is set, so forwarding to the drawer stops and a drop can
            // still swap.
            longPressIndex = downIndex;
            previousIndex = selectedIndex;
            if (isValidIndex(longPressIndex)) {
                dragBitmap = ((CollageImageDrawer) collageDrawers.get(longPressIndex)).getBitmap();
                if (dragBitmap != null) {
                    float picWidth = dragBitmap.getWidth();
                    float picHeight = dragBitmap.getHeight();
                    // Scales the longer side to zoomSize and centres it on the finger. Example:
                    // zoomSize 360, bitmap 1200x800 gives scale 0.3, a 360x240 preview, offset
                    // 180,120.
                    float scale = (float) zoomSize / Math.max(picWidth, picHeight);
                    float startX = (float) dragBitmap.getWidth() * scale * 0.5F;
                    float startY = (float) dragBitmap.getHeight() * scale * 0.5F;
                    dragMatrix = new Matrix();
                    dragMatrix.postScale(scale, scale);
                    dragMatrix.postTranslate(e.getX() - startX, e.getY() - startY);
                    invalidate();
                }
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isValidIndex(downIndex)) {
                // Tapping the cell that is already selected deselects it and hides the bar, when
                // cancelling is allowed.
                if (collageTemplate.getAreas().get(downIndex) == selectedArea) {
                    if (canCancelSelection){
                        selectCell(-1);

                        if (barVisibilityListener != null) {
                            barVisibilityListener.onBarHidden();
                        }
                    }
                } else {
                    // In swap mode the selected cell's photo is swapped with the tapped one before
                    // the tapped cell is selected. With no selection, swapCells does nothing.
                    if (swapMode) {
                        swapCells(selectedIndex, downIndex);
                    }

                    selectCell(downIndex);
                    addHandleViews(downIndex);

                    if (barVisibilityListener != null) {
                        barVisibilityListener.onBarShown();
                    }
                }
            }

            return true;
        }
    }
}
