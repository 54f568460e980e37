/*
 * Loads an animation folder of texture.png, texture.json and skeleton.json. Each atlas SubTexture
 * becomes a Symbol indexed by its order, with a name→index map. The skeleton's slots map names to
 * display lists. Each animation's timeline elements become per-tick FlashFrame arrays: a keyframe
 * lasting d ticks is expanded into d frames, so a tick number indexes the array directly. The
 * caller gets the texture, the skeleton and the animations, and owns the texture.
 */
package ru.selvilin.utility.zimanimation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class FlashParser {

    public static class ParseResult {
        public Texture texture;
        public FlashSkeleton skeleton;
        public FlashAnimation[] animations;

        public ParseResult(Texture texture, FlashSkeleton skeleton, FlashAnimation[] animations) {
            this.texture = texture;
            this.skeleton = skeleton;
            this.animations = animations;
        }
    }

    public static ParseResult Parse(String folderName, Texture.TextureFilter filter, float yDisp) {
        final Texture texture = new Texture(Gdx.files.internal("animation/" + folderName + "/texture.png"));
        texture.setFilter(filter, filter);
        // Atlas name → symbol index. If a name is duplicated, the later entry wins.
        final Map<String, Integer> skelMap = new HashMap<String, Integer>();
        final JsonReader jsonTexture = new JsonReader();
        final JsonValue rootTexture = jsonTexture.parse(Gdx.files.internal("animation/" + folderName + "/texture.json"));
        final JsonValue subTextures = rootTexture.get("SubTexture");
        final FlashSkeleton.Symbol[] symbols = new FlashSkeleton.Symbol[subTextures.size];

        int counter = 0;
        for (JsonValue subTexture : subTextures) {
            final int width = subTexture.getInt("width");
            final int height = subTexture.getInt("height");
            final int x = subTexture.getInt("x");
            final int y = subTexture.getInt("y");
            symbols[counter] = new FlashSkeleton.Symbol(texture, x, y, width, height);
            symbols[counter].name = subTexture.getString("name");
            skelMap.put(symbols[counter].name, counter);
            counter++;
        }

        final JsonReader jsonSkeleton = new JsonReader();
        final JsonValue rootSkeleton = jsonSkeleton.parse(Gdx.files.internal("animation/" + folderName + "/skeleton.json"));
        // getChild returns the first child of the named field, so only the first armature and its
        // first skin are read.
        final JsonValue armature = rootSkeleton.getChild("armature");
        final JsonValue jsonSkin = armature.getChild("skin");
        final JsonValue jsonSlots = jsonSkin.get("slot");
        final Map<String, JsonValue> slotMap = new HashMap<String, JsonValue>();
        for (JsonValue jsonSlot : jsonSlots) {
            final String name = jsonSlot.getString("name");
            final JsonValue display = jsonSlot.get("display");
            // Slot name → list of displays that a frame's displayIndex selects from. A duplicate
            // slot name replaces the earlier entry.
            slotMap.put(name, display);
        }

        final JsonValue jsonAnim = armature.get("animation");
        // Animations keep their file order, and FlashObject.SetAnimation refers to them by that
        // index.
        final FlashAnimation[] animations = new FlashAnimation[jsonAnim.size];
        int animCounter = 0;
        for (JsonValue anim : jsonAnim) {
            animations[animCounter] = new FlashAnimation();
            final int animDuration = anim.getInt("duration");
            // The duration is in ticks; FlashAnimation converts it to seconds at 24 per second.
            animations[animCounter].SetDuration(animDuration);

            final JsonValue timeline = anim.get("timeline");
            animations[animCounter].elements = new FlashAnimation.FlashElement[timeline.size];

            int elementCounter = 0;
            for (JsonValue jsonElem : timeline) {
                animations[animCounter].elements[elementCounter] = new FlashAnimation.FlashElement();
                final String elemName = jsonElem.getString("name");
                // Timeline elements are matched to slots by name.
                final JsonValue display = slotMap.get(elemName);

                final JsonValue jsonFrames = jsonElem.get("frame");
                // Sized to the animation length, so each element's keyframe durations must add up
                // to animDuration. A shorter sum leaves null slots at the end, and a longer one
                // overflows the array.
                animations[animCounter].elements[elementCounter].frames = new FlashFrame[animDuration];
                int frameCounter = 0;
                for (JsonValue jsonFrame : jsonFrames) {
                    final JsonValue frameTransform = jsonFrame.get("transform");
                    final JsonValue colorTransform;
                    // Without a colorTransform, the frame keeps its default color.
                    if (jsonFrame.has("colorTransform")) {
                        colorTransform = jsonFrame.get("colorTransform");
                    } else {
                        colorTransform = null;
                    }
                    final int displayIndex;
                    if (jsonFrame.has("displayIndex")) {
                        displayIndex = jsonFrame.getInt("displayIndex");
                    } else {
                        // Without a displayIndex, the frame shows the slot's first display. An
                        // explicit -1 means an empty tick.
                        displayIndex = 0;
                    }

                    JsonValue displayTransform = null;
                    int imageNumber = -1;
                    int regHeight = -1;
                    if (displayIndex != -1) {
                        displayTransform = display.get(displayIndex).get("transform");
                        final String picName = display.get(displayIndex).getString("name");
                        // A picture name missing from the atlas makes get return null, and
                        // unboxing it throws.
                        imageNumber = skelMap.get(picName);
                        // FlashFrame uses the region height to flip the display pivot.
                        regHeight = symbols[imageNumber].height;
                    }

                    final int duration = jsonFrame.getInt("duration");
                    // Example: keyframes A with duration 3 and B with duration 2 fill the frames
                    // as A,A,A,B,B. Each copy is a new FlashFrame with its own affine.
                    for (int repeat = 0; repeat < duration; repeat++) {
                        animations[animCounter].elements[elementCounter].frames[frameCounter] = new FlashFrame(frameTransform, colorTransform, displayTransform, imageNumber, regHeight, yDisp);
                        frameCounter++;
                    }
                }

                elementCounter++;
            }

            animCounter++;
        }

        // Each call builds a new skeleton, so a runtime symbol swap affects only the object that
        // received it.
        return new ParseResult(texture, new FlashSkeleton(symbols), animations);
    }
}
