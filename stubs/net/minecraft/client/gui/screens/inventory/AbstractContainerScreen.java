// Stand-in for Minecraft (net.minecraft.client.gui.screens.inventory.AbstractContainerScreen), not the real thing: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

/**
 * A screen showing a menu: an image of {@code imageWidth x imageHeight} centred in the window, the
 * menu's slots drawn on it, labels in image coordinates, and the slot under the cursor. Slot clicks
 * go to the server's menu (one process), whose changes come back to this menu through its synchronizer.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth. */
    protected int f_97726_ = 176;
    /** imageHeight. */
    protected int f_97727_ = 166;
    /** menu. */
    protected final T f_97732_;
    /** leftPos. */
    protected int f_97735_;
    /** topPos. */
    protected int f_97736_;
    /** hoveredSlot. */
    @Nullable
    protected Slot f_97734_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    /** getMenu. */
    public T m_6262_() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Runs every tick in this stub, unlike Minecraft, which closes the container instead when
        // the local player is dead or removed.
        m_181908_();
    }

    /** containerTick. */
    protected void m_181908_() {
    }

    /** render: background, widgets, then in image coordinates the slot items, hover, labels and the carried stack. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_6659_()) {
                continue;
            }
            graphics.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            graphics.m_280370_(f_96547_, slot.m_7993_(), slot.f_40220_, slot.f_40221_);
            if (isHovering(slot, mouseX, mouseY)) {
                f_97734_ = slot;
                graphics.m_280509_(slot.f_40220_, slot.f_40221_, slot.f_40220_ + 16, slot.f_40221_ + 16, 0x80FFFFFF);
            }
        }
        m_280003_(graphics, mouseX, mouseY);
        ItemStack carried = f_97732_.m_142621_();
        graphics.m_280480_(carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
        graphics.m_280370_(f_96547_, carried, mouseX - f_97735_ - 8, mouseY - f_97736_ - 8);
        graphics.m_280168_().m_85849_();
    }

    /** renderBg. */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels: drawn in image coordinates (the image's top-left is 0, 0); the title at (8, 6). */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the title is drawn in this stub, unlike Minecraft, which also draws the player
        // inventory title near the bottom of the image.
        graphics.m_280614_(f_96547_, f_96539_, 8, 6, 0x404040, false);
    }

    /** renderTooltip: the hovered slot's item name. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97734_ != null && f_97734_.m_6657_() && f_97732_.m_142621_().m_41619_()) {
            // Only the hover name is shown in this stub, unlike Minecraft, which shows the item's
            // full tooltip lines.
            graphics.m_280557_(f_96547_, f_97734_.m_7993_().m_41786_(), mouseX, mouseY);
        }
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - f_97735_;
        double y = mouseY - f_97736_;
        return x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17;
    }

    /** mouseClicked: widgets first, then the slot under the cursor (shift: quick move), -999 outside the image. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        Slot hit = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_() && isHovering(slot, mouseX, mouseY)) {
                hit = slot;
            }
        }
        boolean outside = mouseX < f_97735_ || mouseY < f_97736_ || mouseX >= f_97735_ + f_97726_ || mouseY >= f_97736_ + f_97727_;
        // Only plain left and right clicks reach the server in this stub, unlike Minecraft, which
        // also handles drag splitting, double-click collecting and middle-button cloning.
        if ((button == 0 || button == 1) && (hit != null || outside)) {
            m_6597_(hit, hit != null ? hit.f_40225_ : -999, button, hit != null && m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
            return true;
        }
        return false;
    }

    /** slotClicked: the click runs on the server's menu of the same id, which then broadcasts its changes. */
    protected void m_6597_(@Nullable Slot slot, int slotId, int button, ClickType type) {
        ServerPlayer player = SimpleChannel.connectedPlayer.get();
        if (player != null && player.f_36096_.f_38840_ == f_97732_.f_38840_) {
            player.f_36096_.m_150399_(slotId, button, type, player);
            player.f_36096_.m_38946_();
        }
    }

    /** keyPressed: Escape (and the inventory key E) close the menu on both sides. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        // The fixed key code ignores the player's key bindings in this stub, unlike Minecraft,
        // which matches the inventory key binding and also handles the hotbar number keys and the
        // drop key.
        if (keyCode == 69) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** onClose: the server closes its menu too (the container close packet), then the screen goes. */
    @Override
    public void m_7379_() {
        ServerPlayer player = SimpleChannel.connectedPlayer.get();
        if (player != null && player.f_36096_.f_38840_ == f_97732_.f_38840_) {
            player.m_6915_();
        }
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.f_36096_ = f_96541_.f_91074_.f_36095_;
        }
        super.m_7379_();
    }
}
