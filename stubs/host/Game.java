// The start (not a stand-in for any host class): loads the mods as Forge does, runs a server with one player and
// carries out the lines of ../shared/HOST.md ("The start"), each through the stand-in host, which calls the mod.
package host;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.gear.IModuleHelper;
import mekanism.common.Mekanism;
import mekanism.common.util.StorageUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.loading.ClientModLoader;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public final class Game {
    /** One start line: the words after the first, and where to print. */
    @FunctionalInterface
    public interface Line {
        void run(Game game, String[] args, List<String> out);
    }

    /** Line handlers by first word ("/" for commands); other helpers add theirs here. */
    public static final Map<String, Line> LINES = new LinkedHashMap<>();
    private static final UUID DEV = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes());

    public final MinecraftServer server;
    /** The player "Dev" as the player list holds it now (a respawn puts a new ServerPlayer there). */
    public ServerPlayer player;
    public final LocalPlayer localPlayer;
    public CommandSourceStack source;
    /** Entities made by summon, by index. */
    public final List<Entity> summoned = new ArrayList<>();
    private final Path runDir;
    private int seen;
    /** Messages the player got before a respawn replaced it, not yet returned. */
    private final List<String> earlier = new ArrayList<>();

    private Game(Path runDir) {
        this.runDir = runDir;
        ClientModLoader.begin(runDir.resolve("config"));
        server = new MinecraftServer(runDir.toFile());
        TagLoader.bind(server.damageTypes());
        server.m_129894_().load();
        LootModifierManager.INSTANCE.load(ModLoader.loader());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent());
        ServerLevel level = server.m_129783_();
        BlockPos spawn = level.m_220360_();
        for (int x = -32; x < 32; x++) {
            for (int z = -32; z < 32; z++) {
                level.m_46597_(new BlockPos(spawn.m_123341_() + x, spawn.m_123342_() - 1, spawn.m_123343_() + z), Blocks.f_50440_.m_49966_());
            }
        }
        player = new ServerPlayer(server, level, DEV, "Dev");
        player.m_7678_(level.m_220360_().m_123341_() + 0.5, level.m_220360_().m_123342_(), level.m_220360_().m_123343_() + 0.5, 0, 0);
        File saved = playerFile();
        if (saved.exists()) {
            try {
                player.m_20258_(NbtIo.readCompressed(saved));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        source = new CommandSourceStack(player::m_213846_, level, 2, server, player);
        server.m_6846_().placeNewPlayer(player);
        SimpleChannel.connectedPlayer = () -> player;
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel(Level.f_46428_, server.m_206579_());
        localPlayer = new LocalPlayer(mc.f_91073_, DEV, "Dev");
        mc.f_91073_.m_7967_(localPlayer);
        mc.f_91074_ = localPlayer;
        ClientDriver.join();
        ClientModLoader.buildCreativeTabs();
        syncClient();
    }

    /** Loads the mods on the first call in a JVM; every call starts a server on runDir with player "Dev" joined. */
    public static Game start(Path runDir) {
        return new Game(runDir);
    }

    /** One start line; returns the messages the player got during it, then what the line shows. */
    public List<String> run(String line) {
        List<String> shown = new ArrayList<>();
        String[] words = line.trim().split("\\s+");
        String key = line.trim().startsWith("/") ? "/" : words[0].toLowerCase(Locale.ROOT);
        Line handler = LINES.get(key);
        try {
            if (handler == null) {
                shown.add("Unknown line: " + line);
            } else {
                handler.run(this, key.equals("/") ? new String[]{line.trim()} : java.util.Arrays.copyOfRange(words, 1, words.length), shown);
            }
        } catch (RuntimeException e) {
            shown.add("Error: " + e);
        }
        syncClient();
        List<String> out = messages();
        out.addAll(shown);
        return out;
    }

    /** The chat and action-bar messages the player got since the last call. */
    private List<String> messages() {
        List<String> out = new ArrayList<>(earlier);
        earlier.clear();
        List<ServerPlayer.Message> all = player.receivedMessages();
        for (; seen < all.size(); seen++) {
            out.add((all.get(seen).actionBar() ? "[action bar] " : "") + all.get(seen).text().getString());
        }
        return out;
    }

    /** n server ticks, each followed by a client tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // A running MinecraftServer ticks itself on its own thread, about twenty times a
            // second. Here the server advances only when tick is called, one server tick per loop
            // pass, and the respawn check, client sync and client tick follow each one in that
            // order.
            server.tickServer();
            ServerPlayer now = server.m_6846_().m_11259_(DEV);
            if (now != null && now != player) {
                earlier.addAll(messages());
                player = now;
                seen = 0;
                source = new CommandSourceStack(player::m_213846_, player.m_284548_(), 2, server, player);
            }
            syncClient();
            ClientDriver.clientTick(localPlayer);
        }
    }

    /** The client leaves; the server stops: stopping, player saved and logged out, world saved, stopped. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        NetworkHooks.clientOpener = null;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        try {
            Files.createDirectories(playerFile().toPath().getParent());
            NbtIo.writeCompressed(player.m_20240_(new CompoundTag()), playerFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.m_6846_().m_11286_(player);
        SimpleChannel.connectedPlayer = () -> null;
        server.saveAll();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    private File playerFile() {
        return runDir.resolve("world/playerdata/" + DEV + ".dat").toFile();
    }

    /** The client player in step with the server's: position, look, motion, health, abilities and inventory. */
    private void syncClient() {
        // In Minecraft the client player learns position, motion, health, abilities and inventory
        // from server packets. Here they are copied directly from the current ServerPlayer, and
        // only at the end of each start line and after each server tick. Inventory stacks are
        // copied, so client-side changes do not reach the server.
        localPlayer.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        localPlayer.m_20256_(player.m_20184_());
        localPlayer.m_21051_(Attributes.f_22276_).m_22100_(player.m_21051_(Attributes.f_22276_).m_22115_());
        localPlayer.m_21153_(player.m_21223_());
        var a = player.m_150110_();
        var b = localPlayer.m_150110_();
        b.f_35934_ = a.f_35934_;
        b.f_35935_ = a.f_35935_;
        b.f_35936_ = a.f_35936_;
        b.f_35937_ = a.f_35937_;
        Inventory from = player.m_150109_();
        Inventory to = localPlayer.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_());
        to.f_35977_ = from.f_35977_;
    }

    // ---- lines ----

    static ResourceLocation id(String s, String namespace) {
        return s.contains(":") ? new ResourceLocation(s) : new ResourceLocation(namespace, s);
    }

    static Item item(String name) {
        Item item = ForgeRegistries.ITEMS.getValue(id(name, "minecraft"));
        if (item == null) throw new IllegalArgumentException("no item " + name);
        return item;
    }

    static EquipmentSlot slot(String name) {
        return EquipmentSlot.valueOf(name.toUpperCase(Locale.ROOT));
    }

    /** The public static fields of holder that are a T: the vanilla blocks, effects or attributes the stand-in has. */
    static <T> List<T> constants(Class<?> holder, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Field f : holder.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && type.isAssignableFrom(f.getType())) {
                try {
                    out.add(type.cast(f.get(null)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    static <T> T constant(Class<?> holder, Class<T> type, String name, Predicate<T> match) {
        return constants(holder, type).stream().filter(match).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no " + type.getSimpleName() + " " + name));
    }

    Entity entity(String index) {
        return summoned.get(Integer.parseInt(index));
    }

    static String describe(ItemStack stack) {
        StringBuilder s = new StringBuilder(stack.m_41613_() + " x " + ForgeRegistries.ITEMS.getKey(stack.m_41720_())
                + " \"" + stack.m_41786_().getString() + "\"");
        IEnergyContainer energy = StorageUtils.getEnergyContainer(stack, 0);
        if (energy != null) s.append(" energy ").append(energy.getEnergy()).append('/').append(energy.getMaxEnergy());
        for (mekanism.api.gear.IModule<?> m : IModuleHelper.INSTANCE.loadAll(stack)) {
            s.append(" [").append(m.getData().getRegistryName()).append(" x").append(m.getInstalledCount())
                    .append(m.isEnabled() ? "" : " off").append(']');
        }
        if (stack.m_41783_() != null) s.append(" nbt ").append(stack.m_41783_());
        return s.toString();
    }

    static {
        LINES.put("/", (g, a, out) -> g.server.m_129892_().m_230957_(g.source, a[0]));
        LINES.put("give", (g, a, out) -> {
            ItemStack stack = new ItemStack(item(a[0]), a.length > 1 ? Integer.parseInt(a[1]) : 1);
            String what = describe(stack);
            out.add((g.player.m_150109_().m_36054_(stack) ? "Gave " : "No room for ") + what);
        });
        LINES.put("equip", (g, a, out) -> {
            g.player.m_8061_(slot(a[0]), new ItemStack(item(a[1])));
            out.add(a[0] + ": " + describe(g.player.m_6844_(slot(a[0]))));
        });
        LINES.put("install", (g, a, out) -> out.add(Mekanism.install(g.player.m_6844_(slot(a[0])), a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1)));
        LINES.put("charge", (g, a, out) -> out.add(Mekanism.charge(g.player.m_6844_(slot(a[0])), a.length > 1 ? Long.parseLong(a[1]) : -1)));
        LINES.put("module", (g, a, out) -> out.add(Mekanism.configure(g.player.m_6844_(slot(a[0])), a[1], a[2], a[3])));
        LINES.put("radial", (g, a, out) -> {
            if (a.length > 1) out.add(Mekanism.selectRadial(g.player, g.player.m_6844_(slot(a[0])), a[1]));
            out.addAll(Mekanism.radial(g.player.m_6844_(slot(a[0]))));
        });
        LINES.put("summon", (g, a, out) -> {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id(a[0], "minecraft"));
            Entity e = type == null ? null : type.m_20615_(g.player.m_9236_());
            if (e == null) throw new IllegalArgumentException("cannot summon " + a[0]);
            e.m_7678_(g.player.m_20185_() + Double.parseDouble(a[1]), g.player.m_20186_() + Double.parseDouble(a[2]),
                    g.player.m_20189_() + Double.parseDouble(a[3]), 0, 0);
            g.player.m_9236_().m_7967_(e);
            g.summoned.add(e);
            out.add("[" + (g.summoned.size() - 1) + "] " + e);
        });
        LINES.put("look", (g, a, out) -> {
            double dx = Double.parseDouble(a[0]), dy = Double.parseDouble(a[1]), dz = Double.parseDouble(a[2]);
            g.player.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
            g.player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
            out.add("Looking yaw " + g.player.m_146908_() + " pitch " + g.player.m_146909_());
        });
        LINES.put("attack", (g, a, out) -> {
            Entity target = g.entity(a[0]);
            boolean hit = target.m_6469_(g.player.m_269291_().m_269075_(g.player), a.length > 1 ? Float.parseFloat(a[1]) : 1.0F);
            out.add((hit ? "Hit " : "Missed ") + target + (target instanceof LivingEntity l ? " health " + l.m_21223_() : ""));
        });
        LINES.put("hurt", (g, a, out) -> {
            var key = ResourceKey.m_135785_(Registries.f_268580_, id(a.length > 1 ? a[1] : "generic", "minecraft"));
            Entity by = a.length > 2 ? g.entity(a[2]) : null;
            float before = g.player.m_21223_();
            boolean hurt = g.player.m_6469_(g.player.m_269291_().source(key, by), Float.parseFloat(a[0]));
            out.add((hurt ? "Hurt" : "Not hurt") + ": health " + before + " -> " + g.player.m_21223_());
        });
        LINES.put("break", (g, a, out) -> {
            BlockPos pos = g.player.m_20183_().m_7918_(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            ServerLevel level = g.player.m_284548_();
            if (a.length > 3) {
                String block = id(a[3], "minecraft").toString();
                level.m_46597_(pos, constant(Blocks.class, Block.class, block, b -> b.id().equals(block)).m_49966_());
            }
            BlockState state = level.m_8055_(pos);
            out.add("Dig speed on " + state + ": " + g.player.getDigSpeed(state, pos));
            AABB box = new AABB(Vec3.m_82512_(pos), Vec3.m_82512_(pos)).m_82400_(1.0);
            List<ItemEntity> before = level.m_45976_(ItemEntity.class, box);
            out.add((g.player.f_8941_.m_9280_(pos) ? "Broke " : "Could not break ") + state);
            for (ItemEntity e : level.m_45976_(ItemEntity.class, box)) if (!before.contains(e)) out.add("Landed " + describe(e.m_32055_()));
        });
        LINES.put("effect", (g, a, out) -> {
            ResourceLocation id = id(a[0], "minecraft");
            String key = "effect." + id.m_135827_() + "." + id.m_135815_();
            MobEffectInstance effect = new MobEffectInstance(constant(MobEffects.class, MobEffect.class, a[0], e -> e.toString().equals(key)),
                    Integer.parseInt(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 0);
            out.add((g.player.m_7292_(effect) ? "Added " : "Not added ") + effect);
        });
        LINES.put("food", (g, a, out) -> {
            g.player.m_36324_().m_38705_(Integer.parseInt(a[0]));
            out.add("Food " + g.player.m_36324_().m_38702_());
        });
        LINES.put("tick", (g, a, out) -> g.tick(a.length > 0 ? Integer.parseInt(a[0]) : 1));
        LINES.put("status", (g, a, out) -> g.status(out));
        ClientDriver.LINES.forEach(w -> LINES.put(w, (g, a, out) -> out.addAll(ClientDriver.run(w, String.join(" ", a), g::tick))));
    }

    private void status(List<String> out) {
        out.add(String.format("Position %.2f %.2f %.2f yaw %.1f pitch %.1f motion %s", player.m_20185_(), player.m_20186_(),
                player.m_20189_(), player.m_146908_(), player.m_146909_(), player.m_20184_()));
        out.add("Health " + player.m_21223_() + "/" + player.m_21233_() + " food " + player.m_36324_().m_38702_());
        out.add("Experience level " + player.f_36078_ + " total " + player.f_36079_ + ", mayfly " + player.m_150110_().f_35936_
                + " flying " + player.m_150110_().f_35935_);
        for (MobEffectInstance e : player.m_21220_()) out.add("Effect " + e);
        List<Attribute> attributes = constants(Attributes.class, Attribute.class);
        attributes.add(ForgeMod.BLOCK_REACH.get());
        attributes.add(ForgeMod.ENTITY_REACH.get());
        for (Attribute attribute : attributes) {
            AttributeInstance i = player.m_21051_(attribute);
            StringBuilder s = new StringBuilder(String.format("Attribute %s %.2f -> %.2f", attribute.m_22087_(), i.m_22115_(), i.m_22135_()));
            for (AttributeModifier m : i.m_22122_()) s.append(" [").append(m.m_22214_()).append(' ').append(m.m_22217_()).append(' ').append(m.m_22218_()).append(']');
            out.add(s.toString());
        }
        for (EquipmentSlot s : EquipmentSlot.values()) {
            if (!player.m_6844_(s).m_41619_()) out.add(s.name().toLowerCase(Locale.ROOT) + ": " + describe(player.m_6844_(s)));
        }
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            if (!inv.f_35974_.get(i).m_41619_()) out.add("slot " + i + ": " + describe(inv.f_35974_.get(i)));
        }
        for (int i = 0; i < summoned.size(); i++) {
            Entity e = summoned.get(i);
            out.add("[" + i + "] " + e + (e instanceof LivingEntity l ? " health " + l.m_21223_() : "") + (e.m_213877_() ? " removed" : "")
                    + (e instanceof Mob m ? " target " + m.m_5448_() : ""));
        }
        for (ItemEntity e : player.m_9236_().m_45976_(ItemEntity.class, player.m_20191_().m_82400_(8.0))) out.add("Item " + e + ": " + describe(e.m_32055_()));
    }
}
