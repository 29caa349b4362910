package valvovio;

class SopcBuilder2Closure3 implements Runnable {
    private final valvovio_2.sopc_generator generator;
    
    SopcBuilder2Closure3(valvovio_2.sopc_generator g) {
        generator = g;
    }
    
    @Override
    public void run() {
        try {
            generator.owner.get_context().get_root_context().set_var_node("SCRIPT", null);
        } catch (Exception ex) {
        }
        generator.owner.load_system_ptf();
        generator.owner.m_wait_script = false;
    }
    
}
