package ar.com.talrivik.calcutmt;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int agregar_partido=0x7f020000;
        public static final int agregar_partido_down=0x7f020001;
        public static final int agregar_partido_up=0x7f020002;
        public static final int almar=0x7f020003;
        public static final int calabresa=0x7f020004;
        public static final int donic=0x7f020005;
        public static final int eliminar=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int icono_categoria_1ra=0x7f020008;
        public static final int icono_categoria_2da=0x7f020009;
        public static final int icono_categoria_3ra=0x7f02000a;
        public static final int icono_categoria_4ta=0x7f02000b;
        public static final int icono_categoria_5ta=0x7f02000c;
        public static final int icono_categoria_6ta=0x7f02000d;
        public static final int ingresar=0x7f02000e;
        public static final int ingresar_down=0x7f02000f;
        public static final int ingresar_up=0x7f020010;
        public static final int like_blanco=0x7f020011;
        public static final int like_verde=0x7f020012;
        public static final int linea_verde=0x7f020013;
        public static final int linea_verde_corta=0x7f020014;
        public static final int linea_verde_cortisima=0x7f020015;
        public static final int login=0x7f020016;
        public static final int oncecero=0x7f020017;
        public static final int puntaje=0x7f020018;
        public static final int sponsorsjuntos=0x7f020019;
        public static final int unlike_blanco=0x7f02001a;
        public static final int unlike_rojo=0x7f02001b;
        public static final int x2_down=0x7f02001c;
        public static final int x2_up=0x7f02001d;
    }
    public static final class id {
        public static final int about=0x7f08000b;
        public static final int aboutMenu=0x7f080021;
        public static final int botonAgregarPartido=0x7f080016;
        public static final int botonLogin=0x7f080008;
        public static final int calculadoraTMT=0x7f080006;
        public static final int frameLayout1=0x7f080003;
        public static final int iconoCategoria1ra=0x7f080010;
        public static final int iconoCategoria2da=0x7f080011;
        public static final int iconoCategoria3ra=0x7f080012;
        public static final int iconoCategoria4ta=0x7f080013;
        public static final int iconoCategoria5ta=0x7f080014;
        public static final int iconoCategoria6ta=0x7f080015;
        public static final int iconoNuevaCategoria1ra=0x7f08001b;
        public static final int iconoNuevaCategoria2da=0x7f08001c;
        public static final int iconoNuevaCategoria3ra=0x7f08001d;
        public static final int iconoNuevaCategoria4ta=0x7f08001e;
        public static final int iconoNuevaCategoria5ta=0x7f08001f;
        public static final int iconoNuevaCategoria6ta=0x7f080020;
        public static final int idJugador=0x7f080007;
        public static final int imageView1=0x7f080004;
        public static final int imageView3=0x7f08000a;
        public static final int layoutRivales=0x7f080018;
        public static final int linearLayoutAutoComplete=0x7f080000;
        public static final int mail=0x7f080009;
        public static final int nombreAutoComplete=0x7f080001;
        public static final int nombreJugador=0x7f08000e;
        public static final int nuevoRating=0x7f080019;
        public static final int nuevoRatingTextView=0x7f08001a;
        public static final int partidoLayout=0x7f08000c;
        public static final int partidoRival=0x7f08000d;
        public static final int ratingAutoComplete=0x7f080002;
        public static final int ratingJugador=0x7f08000f;
        public static final int scrollView1=0x7f080017;
        public static final int tag=0x7f080005;
    }
    public static final class layout {
        public static final int dropdown=0x7f030000;
        public static final int login=0x7f030001;
        public static final int partido=0x7f030002;
        public static final int puntaje=0x7f030003;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
    }
    public static final class raw {
        public static final int ballogg=0x7f040000;
    }
    public static final class string {
        public static final int aboutCortoH=0x7f050024;
        public static final int aboutCortoM=0x7f050023;
        public static final int aboutCortoX=0x7f050025;
        public static final int aboutDialog=0x7f05002e;
        public static final int aboutH=0x7f050021;
        public static final int aboutLabel=0x7f05002b;
        public static final int aboutM=0x7f050020;
        public static final int aboutX=0x7f050022;
        public static final int actualizado=0x7f05002a;
        public static final int actualizando=0x7f05001f;
        public static final int agregarPartido=0x7f050004;
        public static final int appVersion=0x7f05002d;
        public static final int app_name=0x7f050001;
        public static final int aviso=0x7f05001e;
        public static final int calculadoraTMT=0x7f050015;
        public static final int cancelar=0x7f05001c;
        public static final int codigoError=0x7f05002c;
        public static final int conectese=0x7f050019;
        public static final int cuarta=0x7f05000b;
        public static final int derrota=0x7f050006;
        public static final int descarga=0x7f050012;
        public static final int descargando=0x7f050018;
        public static final int eliminar=0x7f05000e;
        public static final int error=0x7f050014;
        public static final int errorDescarga=0x7f050013;
        public static final int espere=0x7f050017;
        public static final int hello=0x7f050000;
        public static final int jugadorNoExiste=0x7f05001a;
        public static final int login=0x7f050002;
        public static final int mail=0x7f050028;
        public static final int nombre1=0x7f050003;
        public static final int nombreRival=0x7f050026;
        public static final int nuevoRating=0x7f05000f;
        public static final int numeroDeJugador=0x7f050016;
        public static final int ok=0x7f050010;
        public static final int pierdeCambios=0x7f05001d;
        public static final int primera=0x7f050008;
        public static final int quinta=0x7f05000c;
        public static final int rankingDesactualizado=0x7f050011;
        public static final int reingrese=0x7f050029;
        public static final int rival=0x7f050005;
        public static final int salir=0x7f05001b;
        public static final int segunda=0x7f050009;
        public static final int sexta=0x7f05000d;
        public static final int tercera=0x7f05000a;
        public static final int victoria=0x7f050007;
        public static final int x2=0x7f050027;
    }
    public static final class style {
        public static final int AppTheme=0x7f060001;
        public static final int styleHigh=0x7f060000;
        public static final int styleHighNew=0x7f060004;
        public static final int styleMedium=0x7f060002;
        public static final int styleMediumNew=0x7f060005;
        public static final int styleXLarge=0x7f060003;
        public static final int styleXLargeNew=0x7f060006;
    }
}
