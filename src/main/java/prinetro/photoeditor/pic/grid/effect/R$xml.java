package prinetro.photoeditor.pic.grid.effect;

/**
 * XML resource IDs, type byte 0x15, read as parsed XML rather than as text.
 */
public final class R$xml {
  public static int network_security_config=0x7f150003;

  public static int xml_provider_paths=0x7f150004;
}
