/*
 * Runnable that ends a generator's script: it clears the root context's SCRIPT variable, reloads
 * the owner's system PTF, then clears the owner's waiting flag.
 */
package valvovio;

class sopc_generator_done implements Runnable {
    private final valvovio_2.sopc_generator generator;
    
    sopc_generator_done(valvovio_2.sopc_generator g) {
        generator = g;
    }
    
    @Override
    public void run() {
        // Any failure here is ignored so the reload and flag reset below still run.
        try {
            generator.owner.get_context().get_root_context().set_var_node("SCRIPT", null);
        } catch (Exception ex) {
        }
        generator.owner.load_system_ptf();
        generator.owner.m_wait_script = false;
    }
    
}
