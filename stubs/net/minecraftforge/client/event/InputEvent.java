// Stand-in for Forge (net.minecraftforge.client.event.InputEvent), not the real thing: only what the mod calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Raw keyboard and mouse input. */
public abstract class InputEvent extends Event {
    /** A mouse button press (action 1) or release (action 0). */
    public abstract static class MouseButton extends InputEvent {
        private final int button;
        private final int action;

        /**
         * No modifier keys are carried, unlike Forge's event, which reports them.
         */
        protected MouseButton(int button, int action) {
            this.button = button;
            this.action = action;
        }

        public int getButton() {
            return button;
        }

        public int getAction() {
            return action;
        }

        /** Before the game handles the button; cancelling keeps it from the game. */
        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button, int action) {
                super(button, action);
            }
        }

        /** After the game handled the button. */
        public static class Post extends MouseButton {
            public Post(int button, int action) {
                super(button, action);
            }
        }
    }
}
