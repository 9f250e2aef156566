// Stand-in for Minecraft's SubmitNodeCollector (the real one is not served by any registry): records each submission as a readable line.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.block.MovingBlockRenderState;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Only records each moving-block submission as a text line and draws nothing, unlike Minecraft's
 * collector, which queues submissions for rendering.
 */
public class SubmitNodeCollector {
    private final List<String> lines = new ArrayList<>();

    public void submitMovingBlock(PoseStack poseStack, MovingBlockRenderState renderState) {
        lines.add("moving_block " + renderState.blockState + " at " + renderState.blockPos.getX() + " "
                + renderState.blockPos.getY() + " " + renderState.blockPos.getZ() + " " + describe(poseStack.last().pose()));
    }

    public List<String> lines() {
        return List.copyOf(lines);
    }

    private static String describe(Matrix4f pose) {
        Vector3f translation = pose.getTranslation(new Vector3f());
        Vector3f scale = pose.getScale(new Vector3f());
        float rotationY = (float) Math.toDegrees(pose.getNormalizedRotation(new Quaternionf()).getEulerAnglesYXZ(new Vector3f()).y);
        String text = String.format(Locale.ROOT, "translate %.2f %.2f %.2f scale %.2f %.2f %.2f",
                translation.x, translation.y, translation.z, scale.x, scale.y, scale.z);
        return Math.abs(rotationY) < 0.005F ? text : text + String.format(Locale.ROOT, " rotateY %.1f", rotationY);
    }
}
