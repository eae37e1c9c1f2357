/*
 * Mutable container that the registration suppliers in MSPModules fill with one module's data and
 * item; its getters return whatever has been set so far, so they are meant for use after
 * registration.
 */
package com.brivabex.mekasuitplus.module;

import mekanism.api.gear.ICustomModule;
import mekanism.api.gear.ModuleData;
import mekanism.api.providers.IItemProvider;
import mekanism.api.providers.IModuleDataProvider;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * 持有单个自定义模块的 {@link ModuleData} 与物品。两者相互引用（数据构造器需要物品提供者，物品构建需要数据），
 * 故用声明先行的可变持有者解开循环；各注册回调执行时再赋值。
 */
public class ModuleHolder<M extends ICustomModule<M>> implements IModuleDataProvider<M> {

    private ModuleData<M> data;
    private Item item;

    void setData(ModuleData<M> data) {
        this.data = data;
    }

    void setItem(Item item) {
        this.item = item;
    }

    @NotNull
    public ModuleData<M> getModuleData() {
        return data;
    }

    @NotNull
    public Item asItem() {
        return item;
    }

    @NotNull
    public ItemStack getItemStack() {
        return new ItemStack(item);
    }

    /**
     * Returns a view that reads the item field on each call, so it can be handed out before
     * setItem runs and still see the item afterwards.
     */
    IItemProvider itemProvider() {
        return new IItemProvider() {
            @NotNull
            @Override
            public Item m_5456_() {
                return item;
            }
        };
    }
}
