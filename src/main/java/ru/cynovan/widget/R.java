package ru.cynovan.widget;

public final class R {

    public static final class attr {
        /** Inner radius of the round layout. */
        public static final int innerRadius = 0x7f010031;

        /** Divider between slices of round layout. */
        public static final int sliceDivider = 0x7f010032;

        /** Resource ID of the view used in place of the inner circle. */
        public static final int innerCircle = 0x7f010033;

        /** Angle offset of the first slice */
        public static final int angleOffset = 0x7f010034;

        /** Angle range on which slices are placed */
        public static final int angleRange = 0x7f010035;

        /** Thickness of the divider. */
        public static final int dividerWidth = 0x7f010037;

        public static final int layoutMode = 0x7f010036;
    }

    public static final class id {
        public static final int normal = 0x7f060006;
        public static final int pie = 0x7f060008;
    }

    public static final class styleable {
        public static final int[] CircleLayout = {
                0x7f010031, 0x7f010032, 0x7f010033,
                0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037
        };

        public static final int CircleLayout_innerRadius = 0;
        public static final int CircleLayout_sliceDivider = 1;
        public static final int CircleLayout_innerCircle = 2;
        public static final int CircleLayout_angleOffset = 3;
        public static final int CircleLayout_angleRange = 4;
        public static final int CircleLayout_dividerWidth = 6;
        public static final int CircleLayout_layoutMode = 5;
    }
}
