/*
 * Serializes the dump messages to and from the protobuf wire format by hand. In each message,
 * writeTo and computeSerializedSize test the same fields against the same defaults, because the
 * computed size becomes the length prefix when a DumpTarget is nested inside LauncherImpression;
 * changing one without the other corrupts the output. mergeFrom reads tags until the end of input
 * and dispatches on the full tag value, which is the field number shifted left by three plus the
 * wire type. Fields left at their default are never written, so a reader sees the default again.
 */
package com.hihonor.android.launcher.model.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The messages of the launcher's dump (dumpsys --proto): every item on the home screen as a
 * DumpTarget, all of them in one LauncherImpression.
 */
public final class LauncherDumpProto {
    /**
     * Holds only nested types and constants; it is never instantiated.
     */
    private LauncherDumpProto() {
    }

    /**
     * Values of DumpTarget.type.
     */
    public interface TargetType {
        /**
         * Zero is the value of the type field that writeTo leaves out, so a target of type NONE
         * writes no field 1.
         */
        int NONE = 0;
        int ITEM = 1;
        int CONTAINER = 2;
    }

    /**
     * Values of DumpTarget.containerType.
     */
    public interface ContainerType {
        int UNKNOWN_CONTAINERTYPE = 0;
        int WORKSPACE = 1;
        int HOTSEAT = 2;
        int FOLDER = 3;
    }

    /**
     * Values of DumpTarget.itemType.
     */
    public interface ItemType {
        int UNKNOWN_ITEMTYPE = 0;
        int APP_ICON = 1;
        int WIDGET = 2;
        int SHORTCUT = 3;
    }

    /**
     * Values of DumpTarget.userType.
     */
    public interface UserType {
        int DEFAULT = 0;
        int WORK = 1;
    }

    /**
     * One item or container of the home screen.
     */
    public static final class DumpTarget extends MessageNano {
        public int type;

        public int pageId;

        public int gridX;

        public int gridY;

        public int containerType;

        public int itemType;

        public String packageName = "";

        public String component = "";

        public String itemId = "";

        /**
         * A target spans one cell by default, so 1 rather than 0 is the value left off the wire
         * for spanX and spanY; a parsed target that lacks either field keeps this 1.
         */
        public int spanX = 1;

        public int spanY = 1;

        public int userType;

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each field is written only when it differs from its default; for example, a target
            // at gridX 0 writes no field 3.
            if (type != TargetType.NONE) {
                output.writeInt32(1, type);
            }
            if (pageId != 0) {
                output.writeInt32(2, pageId);
            }
            if (gridX != 0) {
                output.writeInt32(3, gridX);
            }
            if (gridY != 0) {
                output.writeInt32(4, gridY);
            }
            if (containerType != ContainerType.UNKNOWN_CONTAINERTYPE) {
                output.writeInt32(5, containerType);
            }
            if (itemType != ItemType.UNKNOWN_ITEMTYPE) {
                output.writeInt32(6, itemType);
            }
            if (!packageName.isEmpty()) {
                output.writeString(7, packageName);
            }
            if (!component.isEmpty()) {
                output.writeString(8, component);
            }
            if (!itemId.isEmpty()) {
                output.writeString(9, itemId);
            }
            if (spanX != 1) {
                output.writeInt32(10, spanX);
            }
            if (spanY != 1) {
                output.writeInt32(11, spanY);
            }
            if (userType != UserType.DEFAULT) {
                output.writeInt32(12, userType);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Starts from the base size and adds the same fields, under the same conditions, that
            // writeTo emits; any mismatch makes the length prefix of a nested target wrong.
            int size = super.computeSerializedSize();
            if (type != TargetType.NONE) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, type);
            }
            if (pageId != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, pageId);
            }
            if (gridX != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, gridX);
            }
            if (gridY != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, gridY);
            }
            if (containerType != ContainerType.UNKNOWN_CONTAINERTYPE) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, containerType);
            }
            if (itemType != ItemType.UNKNOWN_ITEMTYPE) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, itemType);
            }
            if (!packageName.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(7, packageName);
            }
            if (!component.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(8, component);
            }
            if (!itemId.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(9, itemId);
            }
            if (spanX != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, spanX);
            }
            if (spanY != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(11, spanY);
            }
            if (userType != UserType.DEFAULT) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, userType);
            }
            return size;
        }

        @Override
        public DumpTarget mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // readTag returns 0 at the end of the input, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags are field << 3 | wire type: 8 is field 1 as a varint (1 << 3 | 0), and
                    // 58 is field 7 as length-delimited (7 << 3 | 2 = 58).
                    case 8:
                        type = input.readInt32();
                        break;
                    case 16:
                        pageId = input.readInt32();
                        break;
                    case 24:
                        gridX = input.readInt32();
                        break;
                    case 32:
                        gridY = input.readInt32();
                        break;
                    case 40:
                        containerType = input.readInt32();
                        break;
                    case 48:
                        itemType = input.readInt32();
                        break;
                    case 58:
                        packageName = input.readString();
                        break;
                    case 66:
                        component = input.readString();
                        break;
                    case 74:
                        itemId = input.readString();
                        break;
                    case 80:
                        spanX = input.readInt32();
                        break;
                    case 88:
                        spanY = input.readInt32();
                        break;
                    case 96:
                        userType = input.readInt32();
                        break;
                    default:
                        // Any other tag is skipped; parseUnknownField returns false on an
                        // end-group tag, which also ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * All targets of one dump.
     */
    public static final class LauncherImpression extends MessageNano {
        /**
         * Starts as an empty array rather than null, so the write and size loops work on a fresh
         * message.
         */
        public DumpTarget[] targets = new DumpTarget[0];

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Null entries in the array are skipped in both the write and the size, so they vanish
            // after a round trip.
            for (DumpTarget target : targets) {
                if (target != null) {
                    output.writeMessage(1, target);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            for (DumpTarget target : targets) {
                if (target != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, target);
                }
            }
            return size;
        }

        @Override
        public LauncherImpression mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    return this;
                }
                // 10 is field 1 as length-delimited (1 << 3 | 2), the nested target messages.
                if (tag == 10) {
                    // getRepeatedFieldArrayLength counts how many tag-10 fields follow in a row
                    // and rewinds to the first one, whose tag is already consumed; three targets
                    // in a row give count 3.
                    int count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    // New targets are appended after those already held, so merging twice
                    // accumulates rather than replaces.
                    DumpTarget[] merged = new DumpTarget[targets.length + count];
                    System.arraycopy(targets, 0, merged, 0, targets.length);
                    for (int i = targets.length; i < merged.length; i++) {
                        merged[i] = new DumpTarget();
                        input.readMessage(merged[i]);
                        // The tag between consecutive targets is consumed here; the tag after the
                        // last target is left for the outer readTag.
                        if (i < merged.length - 1) {
                            input.readTag();
                        }
                    }
                    targets = merged;
                } else if (!WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }
    }
}
