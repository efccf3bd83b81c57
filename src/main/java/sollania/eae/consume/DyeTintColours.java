/*
 * Maps dye IDs and one-byte tint values to RGB colours, and mixes tints on a wheel of twelve hue
 * slots plus a neutral grey slot. Values 0–15 stand for single dyes and use the fixed palette.
 * Mixing turns each input into a WheelState of hue slot and tone, combines the two, and packs the
 * result as 16 + tone × 13 + slot. Mixed values therefore run 16–80 and can be fed back in for
 * further mixing. Colours are rendered through HSV conversion, and nearestDyeId maps any RGB back
 * to the closest palette dye.
 */
package sollania.eae.consume;

public final class DyeTintColours {
    /**
     * Palette of 0xRRGGBB colours indexed by dye ID 0–15. Its length also bounds clampDyeId and
     * the search in nearestDyeId.
     */
    private static final int[] RGB_BY_DYE_ID = {
        0xF9FFFE, 0xF9801D, 0xC74EBD, 0x3AB3DA,
        0xFED83D, 0x80C71F, 0xF38BAA, 0x474F52,
        0x9D9D97, 0x169C9C, 0x8932B8, 0x3C44AA,
        0x835432, 0x5E7C16, 0xB02E26, 0x1D1D21
    };

    /**
     * Tint values below this are single dye IDs; from here on they are packed wheel states.
     */
    private static final int MIXED_TINT_OFFSET = 16;
    /**
     * Twelve chromatic slots plus the neutral slot 12, used as the stride between tones when
     * packing.
     */
    private static final int HUE_SLOT_COUNT = 13;
    private static final int NEUTRAL_HUE_SLOT = 12;
    private static final int NORMAL_TONE = 2;
    /**
     * Holds degrees for slots 0–11 only. Slot 12 has no hue, so neutral must be handled before
     * indexing here.
     */
    private static final float[] HUE_DEGREES_BY_SLOT = {
        0.0f, 30.0f, 60.0f, 90.0f, 120.0f, 180.0f, 210.0f,
        240.0f, 270.0f, 300.0f, 330.0f, 25.0f
    };

    /**
     * Neutral dyes share slot 12 and get their grey tone in stateFromDye.
     */
    private static final int[] HUE_SLOT_BY_DYE_ID = {
        12, // White
        1,  // Orange
        9,  // Magenta
        6,  // Light Blue
        2,  // Yellow
        3,  // Lime
        10, // Pink
        12, // Gray, handled via neutral tone
        12, // Light Gray, handled via neutral tone
        5,  // Cyan
        8,  // Purple
        7,  // Blue
        11, // Brown
        4,  // Green
        0,  // Red
        12  // Black, handled via neutral tone
    };

    private DyeTintColours() {
    }

    public static int rgbForDyeId(int dyeId) {
        return RGB_BY_DYE_ID[clampDyeId(dyeId)];
    }

    /**
     * Only the low byte is used, so 256 acts as 0. Example: 46 unpacks to slot 4, tone 2 and
     * renders as 0x0FF50F.
     */
    public static int rgbForTintValue(int tintValue) {
        int safeValue = Math.max(0, tintValue & 0xFF);
        if (!isMixedTint(safeValue)) {
            return rgbForDyeId(safeValue);
        }

        return stateFromTintValue(safeValue).rgb();
    }

    /**
     * Gives full saturation and full value; for example, 120 gives 0x00FF00.
     */
    public static int rgbForHue(float hueDegrees) {
        return hsvToRgb(hueDegrees, 1.0f, 1.0f);
    }

    /**
     * A single dye uses its ID as its tint value. Out-of-range IDs clamp, so -3 gives 0 and 20
     * gives 15.
     */
    public static int tintValueForSingleDye(int dyeId) {
        return clampDyeId(dyeId);
    }

    /**
     * previousTintValue may be a dye ID or an earlier packed value.
     */
    public static int mixedTintValue(int previousTintValue, int dyeId) {
        return mixedTintValues(previousTintValue, tintValueForSingleDye(dyeId));
    }

    /**
     * The result always carries the offset, so even a dye mixed with itself becomes a packed
     * value. Yellow with yellow stays slot 2, tone 2 and packs to 44.
     */
    public static int mixedTintValues(int firstTintValue, int secondTintValue) {
        WheelState previous = stateFromTintValue(firstTintValue);
        WheelState next = stateFromTintValue(secondTintValue);

        return previous.mix(next).pack();
    }

    /**
     * Dye IDs pass as single-dye tint values. The blended wheel colour is rendered, then snapped
     * back to the palette.
     */
    public static int blendedDyeId(int firstDyeId, int secondDyeId) {
        return nearestDyeId(rgbForTintValue(mixedTintValue(firstDyeId, secondDyeId)));
    }

    public static int nearestDyeId(int rgb) {
        float[] target = rgbToHsv(rgb);
        int bestId = 0;
        double bestDistance = Double.MAX_VALUE;

        // Strict less-than keeps the lower ID on ties. Palette entries are converted to HSV on
        // each call.
        for (int id = 0; id < RGB_BY_DYE_ID.length; id++) {
            float[] candidate = rgbToHsv(RGB_BY_DYE_ID[id]);
            double distance = colourDistance(target, candidate);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestId = id;
            }
        }

        return bestId;
    }

    private static boolean isMixedTint(int tintValue) {
        return tintValue >= MIXED_TINT_OFFSET;
    }

    private static WheelState stateFromTintValue(int tintValue) {
        int safeValue = Math.max(0, tintValue & 0xFF);
        if (!isMixedTint(safeValue)) {
            return stateFromDye(safeValue);
        }

        // Unpacks 16 + tone×13 + slot; for example, 46 gives encoded 30, tone 2, slot 4. Bytes
        // above 80 clamp the tone to 4, so 255 reads as tone 4, slot 5.
        int encoded = safeValue - MIXED_TINT_OFFSET;
        int tone = clampTone(encoded / HUE_SLOT_COUNT);
        int hueSlot = Math.max(0, Math.min(NEUTRAL_HUE_SLOT, encoded % HUE_SLOT_COUNT));
        return new WheelState(hueSlot, tone);
    }

    private static WheelState stateFromDye(int dyeId) {
        int clamped = clampDyeId(dyeId);
        int hueSlot = HUE_SLOT_BY_DYE_ID[clamped];
        // Dye 12 keeps its hue slot but uses tone 1, so it renders darker than the other chromatic
        // dyes.
        if (hueSlot != NEUTRAL_HUE_SLOT) {
            return new WheelState(hueSlot, clamped == 12 ? 1 : NORMAL_TONE);
        }

        // Reached only for dyes 0, 7, 8 and 15; the default case covers dye 0 and gives it the
        // lightest grey tone.
        return switch (clamped) {
            case 7 -> new WheelState(NEUTRAL_HUE_SLOT, 1);  // Gray
            case 8 -> new WheelState(NEUTRAL_HUE_SLOT, 3);  // Light Gray
            case 15 -> new WheelState(NEUTRAL_HUE_SLOT, 0); // Black
            default -> new WheelState(NEUTRAL_HUE_SLOT, 4); // White
        };
    }

    /**
     * Pigment-style rules for slots 0, 2 and 7 override the wheel midpoint, and min/max makes them
     * order-independent. A result of -1 means no rule applies.
     */
    private static int directPigmentHueSlot(int firstHueSlot, int secondHueSlot) {
        int low = Math.min(firstHueSlot, secondHueSlot);
        int high = Math.max(firstHueSlot, secondHueSlot);
        if (low == 2 && high == 7) {
            return 4; // Yellow + Blue -> Green
        }
        if (low == 0 && high == 7) {
            return 8; // Red + Blue -> Purple
        }
        if (low == 0 && high == 2) {
            return 1; // Red + Yellow -> Orange
        }
        return -1;
    }

    private static int midpointHueSlot(int firstHueSlot, int secondHueSlot) {
        int direct = directPigmentHueSlot(firstHueSlot, secondHueSlot);
        if (direct >= 0) {
            return direct;
        }

        // WheelState.mix handles neutral before calling, so both slots are chromatic and index
        // within the 12-entry table.
        float first = HUE_DEGREES_BY_SLOT[firstHueSlot];
        float second = HUE_DEGREES_BY_SLOT[secondHueSlot];
        double firstAngle = Math.toRadians(first);
        double secondAngle = Math.toRadians(second);
        // Takes a circular mean by summing unit vectors. For 30° and 330° this gives atan2(0,
        // 1.73) = 0°, so slot 0, not the 180° a plain average would give. For opposite hues the
        // summed vector is near zero, so rounding residue sets the angle.
        float midpoint = (float) Math.toDegrees(Math.atan2(
            Math.sin(firstAngle) + Math.sin(secondAngle),
            Math.cos(firstAngle) + Math.cos(secondAngle)
        ));
        // atan2 returns -180..180, so the result is shifted into 0..360 to match the table.
        if (midpoint < 0.0f) {
            midpoint += 360.0f;
        }

        return nearestHueSlot(midpoint);
    }

    private static int nearestHueSlot(float hue) {
        int bestSlot = 0;
        double bestDistance = Double.MAX_VALUE;

        // Ties keep the lower slot. Slot 11 at 25° sits beside slot 1 at 30°, so 27° picks slot
        // 11.
        for (int slot = 0; slot < HUE_DEGREES_BY_SLOT.length; slot++) {
            double distance = hueDistance(hue, HUE_DEGREES_BY_SLOT[slot]);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestSlot = slot;
            }
        }

        return bestSlot;
    }

    private static double colourDistance(float[] target, float[] candidate) {
        // Scaling hue error by the larger saturation makes hue nearly irrelevant when both colours
        // are grey, where rgbToHsv reports hue 0.
        double hueWeight = Math.max(target[1], candidate[1]);
        // The shortest arc is divided by 180, so hue error spans 0–1 like saturation and value.
        double hue = hueDistance(target[0], candidate[0]) / 180.0;
        double saturation = target[1] - candidate[1];
        double value = target[2] - candidate[2];

        return hue * hue * hueWeight * 4.0
            + saturation * saturation * 1.5
            + value * value;
    }

    private static float[] rgbToHsv(int rgb) {
        float r = ((rgb >> 16) & 0xFF) / 255.0f;
        float g = ((rgb >> 8) & 0xFF) / 255.0f;
        float b = (rgb & 0xFF) / 255.0f;

        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;

        float hue;
        // Greys have no hue, so 0 is reported, and colourDistance down-weights it.
        if (delta == 0.0f) {
            hue = 0.0f;
        } else if (max == r) {
            hue = 60.0f * (((g - b) / delta) % 6.0f);
        } else if (max == g) {
            hue = 60.0f * (((b - r) / delta) + 2.0f);
        } else {
            hue = 60.0f * (((r - g) / delta) + 4.0f);
        }

        // The red-max branch goes negative when blue exceeds green, so the hue is wrapped into
        // 0–360.
        if (hue < 0.0f) {
            hue += 360.0f;
        }

        // Black has max 0, so saturation is set to 0 instead of dividing by zero.
        float saturation = max == 0.0f ? 0.0f : delta / max;
        return new float[] {hue, saturation, max};
    }

    private static int hsvToRgb(float hue, float saturation, float value) {
        // The double modulo maps negative or large hues into 0–360; for example, -30 becomes 330.
        float normalHue = ((hue % 360.0f) + 360.0f) % 360.0f;
        float chroma = value * saturation;
        float x = chroma * (1.0f - Math.abs(((normalHue / 60.0f) % 2.0f) - 1.0f));
        float m = value - chroma;

        float r;
        float g;
        float b;
        // Each 60° sector gives chroma to the dominant channel and x to the rising or falling one.
        // m then lifts all three channels to the target value.
        if (normalHue < 60.0f) {
            r = chroma;
            g = x;
            b = 0.0f;
        } else if (normalHue < 120.0f) {
            r = x;
            g = chroma;
            b = 0.0f;
        } else if (normalHue < 180.0f) {
            r = 0.0f;
            g = chroma;
            b = x;
        } else if (normalHue < 240.0f) {
            r = 0.0f;
            g = x;
            b = chroma;
        } else if (normalHue < 300.0f) {
            r = x;
            g = 0.0f;
            b = chroma;
        } else {
            r = chroma;
            g = 0.0f;
            b = x;
        }

        int red = Math.round((r + m) * 255.0f);
        int green = Math.round((g + m) * 255.0f);
        int blue = Math.round((b + m) * 255.0f);
        return (clampChannel(red) << 16) | (clampChannel(green) << 8) | clampChannel(blue);
    }

    private static double hueDistance(float first, float second) {
        // Gives the shortest angular distance; for example, 350 and 10 give 20.
        double distance = Math.abs(first - second) % 360.0;
        return distance > 180.0 ? 360.0 - distance : distance;
    }

    private static int clampChannel(int channel) {
        return Math.max(0, Math.min(255, channel));
    }

    private static int clampDyeId(int dyeId) {
        return Math.max(0, Math.min(RGB_BY_DYE_ID.length - 1, dyeId));
    }

    private static int clampTone(int tone) {
        // Tones run from 0 (darkest) to 4 (lightest), with 2 as the normal tone.
        return Math.max(0, Math.min(4, tone));
    }

    /**
     * Holds a hue slot 0–12 and a tone 0–4. mix combines two states, pack encodes one as a tint
     * value, and rgb renders it.
     */
    private record WheelState(int hueSlot, int tone) {
        private WheelState mix(WheelState next) {
            int mixedTone = mixTone(next);
            // Neutral inputs never move the hue. Grey with grey stays neutral, grey with a hue
            // keeps that hue, and only two chromatic slots take a midpoint.
            if (hueSlot == NEUTRAL_HUE_SLOT && next.hueSlot == NEUTRAL_HUE_SLOT) {
                return new WheelState(NEUTRAL_HUE_SLOT, mixedTone);
            }
            if (hueSlot == NEUTRAL_HUE_SLOT) {
                return new WheelState(next.hueSlot, mixedTone);
            }
            if (next.hueSlot == NEUTRAL_HUE_SLOT) {
                return new WheelState(hueSlot, mixedTone);
            }

            return new WheelState(midpointHueSlot(hueSlot, next.hueSlot), mixedTone);
        }

        private int mixTone(WheelState next) {
            // A grey applied to a hue shades it, whichever of the two states comes first.
            if (hueSlot == NEUTRAL_HUE_SLOT && next.hueSlot != NEUTRAL_HUE_SLOT) {
                return applyNeutralTone(next.tone, tone);
            }
            if (next.hueSlot == NEUTRAL_HUE_SLOT && hueSlot != NEUTRAL_HUE_SLOT) {
                return applyNeutralTone(tone, next.tone);
            }
            if (hueSlot == NEUTRAL_HUE_SLOT) {
                // Two greys average with rounding half up: 1 and 4 give 2.5, so 3; 0 and 1 give 1.
                return Math.round((tone + next.tone) / 2.0f);
            }

            // Two hues reset to the normal tone, so dye 12's tone 1 is not carried into a hue mix.
            return NORMAL_TONE;
        }

        private static int applyNeutralTone(int baseTone, int neutralTone) {
            // Dark greys 0 and 1 both darken the hue to 1, and light greys 3 and 4 set their own
            // tone. Mid grey 2 leaves the hue's tone as it was.
            return switch (clampTone(neutralTone)) {
                case 0 -> 1;
                case 1 -> 1;
                case 3 -> 3;
                case 4 -> 4;
                default -> clampTone(baseTone);
            };
        }

        private int pack() {
            // The highest result is 16 + 4×13 + 12 = 80, which survives the byte mask on
            // unpacking.
            return MIXED_TINT_OFFSET + clampTone(tone) * HUE_SLOT_COUNT + Math.max(0, Math.min(NEUTRAL_HUE_SLOT, hueSlot));
        }

        private int rgb() {
            if (hueSlot == NEUTRAL_HUE_SLOT) {
                // Neutral renders as an equal-channel grey chosen by tone, from 0x222222 to
                // 0xF6F6F6.
                int channel = switch (clampTone(tone)) {
                    case 0 -> 0x22;
                    case 1 -> 0x55;
                    case 3 -> 0xAA;
                    case 4 -> 0xF6;
                    default -> 0x88;
                };
                return (channel << 16) | (channel << 8) | channel;
            }

            float hue = HUE_DEGREES_BY_SLOT[Math.max(0, Math.min(HUE_DEGREES_BY_SLOT.length - 1, hueSlot))];
            // Tone sets saturation and value. Low tones are darker and high tones paler, while
            // tone 2 is the nearly pure hue.
            return switch (clampTone(tone)) {
                case 0 -> hsvToRgb(hue, 0.82f, 0.34f);
                case 1 -> hsvToRgb(hue, 0.58f, 0.62f);
                case 3 -> hsvToRgb(hue, 0.66f, 1.0f);
                case 4 -> hsvToRgb(hue, 0.50f, 1.0f);
                default -> hsvToRgb(hue, 0.94f, 0.96f);
            };
        }
    }
}
