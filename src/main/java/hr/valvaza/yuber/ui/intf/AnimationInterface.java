/*
 * Hooks for replacing default animations, running, cancelling and ending them.
 */
package hr.valvaza.yuber.ui.intf;

public interface AnimationInterface {

    boolean overrideDefaultAnimation();
    void animationImplementation();
    void cancelAnimation(boolean finishFragment, boolean replaceFragment);
    void animationEnded();

}
