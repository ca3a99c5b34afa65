// Stand-in for SegmentedControl's SegmentViewHolder: one segment's data and its position in the control.
package segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column;

public class SegmentViewHolder<D> {

    private final D segmentData;
    private final int absolutePosition;

    public SegmentViewHolder(D segmentData, int absolutePosition) {
        this.segmentData = segmentData;
        this.absolutePosition = absolutePosition;
    }

    public D getSegmentData() {
        return segmentData;
    }

    public int getAbsolutePosition() {
        return absolutePosition;
    }
}
