// Stand-in for Kawa 1.x gnu.expr.ModuleMethod: a procedure that its module routes by selector.
package gnu.expr;

import gnu.mapping.CallContext;
import gnu.mapping.Procedure;

/**
 * Routes a call through its module's match and apply methods by argument count; this stub stops at
 * four arguments, where Kawa's ModuleBody also has matchN and applyN.
 */
public class ModuleMethod extends Procedure {
  /** A match result of this base plus n: argument n has the wrong type. */
  private static final int WRONG_TYPE = 0xfff40000;
  public final ModuleBody module;
  public final int selector;
  final Object name;
  final int numArgs;

  public ModuleMethod(ModuleBody module, int selector, Object name, int numArgs) {
    this.module = module;
    this.selector = selector;
    this.name = name;
    this.numArgs = numArgs;
  }

  @Override
  public Object applyN(Object[] args) throws Throwable {
    CallContext ctx = CallContext.getInstance();
    int n = args.length;
    int match = n == 0 ? module.match0(this, ctx)
        : n == 1 ? module.match1(this, args[0], ctx)
        : n == 2 ? module.match2(this, args[0], args[1], ctx)
        : n == 3 ? module.match3(this, args[0], args[1], args[2], ctx)
        : n == 4 ? module.match4(this, args[0], args[1], args[2], args[3], ctx) : -1;
    if (match == 0) {
      switch (n) {
        case 0: return module.apply0(this);
        case 1: return module.apply1(this, args[0]);
        case 2: return module.apply2(this, args[0], args[1]);
        case 3: return module.apply3(this, args[0], args[1], args[2]);
        default: return module.apply4(this, args[0], args[1], args[2], args[3]);
      }
    }
    if ((match & 0xffff0000) == WRONG_TYPE) {
      int arg = match & 0xffff;
      throw new IllegalArgumentException(name + ": argument " + arg + " has the wrong type: " + args[arg - 1]);
    }
    throw new IllegalArgumentException(name + ": wrong number of arguments: " + n);
  }
}
